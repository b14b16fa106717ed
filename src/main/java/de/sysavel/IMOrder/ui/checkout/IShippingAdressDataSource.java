/*
 * Count and indexed address lookup, read by ShippingAdressListAdapter.
 */
package de.sysavel.IMOrder.ui.checkout;

import de.sysavel.IMOrder.entities.Address;

public interface IShippingAdressDataSource {
	
	public int getCount();
	public Address getItem(int i);

}
