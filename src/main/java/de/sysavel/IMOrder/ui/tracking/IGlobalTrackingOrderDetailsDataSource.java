/*
 * Declares a count and positional access to IMOrderPosition items.
 */
package de.sysavel.IMOrder.ui.tracking;

import de.sysavel.IMOrder.entities.IMOrderPosition;

public interface IGlobalTrackingOrderDetailsDataSource {

	public int getCount();
	
	public IMOrderPosition getItem(int position);
}
