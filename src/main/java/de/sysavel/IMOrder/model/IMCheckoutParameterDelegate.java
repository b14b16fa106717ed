/*
 * Reports an operation's outcome as a result string on success, or an error string.
 */
package de.sysavel.IMOrder.model;

public interface IMCheckoutParameterDelegate {
	
	public void onSuccessWithString(String result);
	public void onFailure(String error);
}
