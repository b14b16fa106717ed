package de.sysavel.IMOrder.model;

/**
 *	Interface for checking empty Basket Position
 *  To avoid multiple BasketPosition null check and error handling
 */
public interface IMCheckBasketPositionDelegate {
	/**
	 * Success passes basket id and name; failure carries no detail.
	 */
	public void onSuccessCheckBasketPositionDelegate(String basketId,String basketName);
	public void onFailureCheckBasketPositionDelegate();
}
