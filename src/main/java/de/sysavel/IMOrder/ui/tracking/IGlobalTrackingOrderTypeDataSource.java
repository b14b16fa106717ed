/*
 * Declares a count and positional access to IMTrackingGroup items.
 */
package de.sysavel.IMOrder.ui.tracking;

import de.sysavel.IMOrder.entities.IMTrackingGroup;

public interface IGlobalTrackingOrderTypeDataSource 
{
		public int getCount();
	
		public IMTrackingGroup getItem(int position);
}
