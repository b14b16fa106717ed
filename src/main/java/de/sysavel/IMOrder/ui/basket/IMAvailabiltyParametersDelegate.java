/*
 * Result callback for a price and availability lookup of one basket position.
 */
package de.sysavel.IMOrder.ui.basket;

import de.sysavel.IMOrder.entities.BasketPosition;

public interface IMAvailabiltyParametersDelegate {
	public void onSuccessAvailabiltyParametersDelegate(float price, int availableQuantity, BasketPosition position);
	public void onFailureAvailabiltyParametersDelegate();
}
