/*
 * Count and indexed address lookup, read by GlobalShippingAdressListAdapter.
 */
package de.sysavel.IMOrder.ui.checkout;

import de.sysavel.IMOrder.entities.Address;

public interface IGlobalShippingAdressDataSource {
	
	public int getCount();
	public Address getItem(int i);

}
