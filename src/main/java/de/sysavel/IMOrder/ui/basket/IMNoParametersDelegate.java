/*
 * Callback pair that reports only whether an operation succeeded or failed, without any result
 * data.
 */
package de.sysavel.IMOrder.ui.basket;

public interface IMNoParametersDelegate {
	public void onSuccess();
	public void onFailure();
}
