/*
 * Supplies the order info rows, by count and index, that
 * GlobalTrackingOrderInfoActivityListAdapter displays.
 */
package de.sysavel.IMOrder.ui.tracking;

import de.sysavel.IMOrder.entities.IMOrderInfo;

public interface GlobalTrackingOrderInfoDataSource
{
	//Supported methods
	public int getCount();
	public IMOrderInfo getItem(int i);

}
