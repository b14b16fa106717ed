/*
 * Declares a count and positional access to Order items.
 */
package de.sysavel.IMOrder.ui.tracking;

import de.sysavel.IMOrder.entities.Order;

public interface IGlobalTrackingOrdersDataSource {

	public int getCount();
	
	public Order getItem(int position);
}
