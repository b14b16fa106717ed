/*
 * Read access to a set of Order items, by position and by count.
 */
package de.sysavel.IMOrder.ui.tracking;

import de.sysavel.IMOrder.entities.Order;

public interface ITrackingDataSource
{
	public Order getItem( int i );
	public int getCount();
}
