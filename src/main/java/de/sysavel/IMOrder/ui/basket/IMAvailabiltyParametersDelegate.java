package de.sysavel.IMOrder.ui.basket;

import de.sysavel.IMOrder.entities.BasketPosition;

/**
 * Answer to one position's price and availability request.
 */
public interface IMAvailabiltyParametersDelegate {
	public void onSuccessAvailabiltyParametersDelegate(float difPrice, int difQuantity, BasketPosition pos);
	public void onFailureAvailabiltyParametersDelegate();
}
