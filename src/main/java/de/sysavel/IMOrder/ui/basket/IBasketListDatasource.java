/*
 * Indexed read access to basket positions, as used by GlobalBasketListAdapter.
 */
package de.sysavel.IMOrder.ui.basket;

import de.sysavel.IMOrder.entities.BasketPosition;

public interface IBasketListDatasource {	
	BasketPosition getItem(int position);
	int getCount();
}
