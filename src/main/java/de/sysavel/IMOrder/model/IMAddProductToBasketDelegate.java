package de.sysavel.IMOrder.model;

/**
 * Interface for adding Product to Basket
 */
public interface IMAddProductToBasketDelegate {
	/**
	 * Success passes the basket id and name; failure carries no detail.
	 */
	public void onSuccess(String basketId,String basketName);
	public void onFailure();
}
