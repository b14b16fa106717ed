/*
 * Count and indexed lookup of carrier codes for a list adapter.
 */
package de.sysavel.IMOrder.ui.checkout;

import de.sysavel.IMOrder.entities.CarrierCode;

public interface ICarrierCodeDataSource {
	
	public int getCount();
	public CarrierCode getItem(int i);

}
