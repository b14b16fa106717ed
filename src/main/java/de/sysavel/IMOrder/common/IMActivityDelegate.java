/*
 * Declares the feedback and navigation callbacks that IMActivity and IMListActivity implement for
 * shared code to call on the current screen.
 */
package de.sysavel.IMOrder.common;

public interface IMActivityDelegate {
	
	public void redirectToLogin();
	public void showNoNetworkConnection();
	public void showMessageShort(String msg);
	public void showMessageLong(String msg);
	public void dismissProgressDialog();
	public void showProgressDialogWithMessage(String title,String msg);
	public void showProgressDialog();
	public boolean isConnected();
	public void redirectToOutagePage(String message);
 
}
