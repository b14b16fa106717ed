/*
 * Indexed read access to string items, counted by getCount.
 */
package de.sysavel.IMOrder.ui.basket;

public interface IBasketIDListDataSource {	
	String getItem(int position);
	int getCount();
}
