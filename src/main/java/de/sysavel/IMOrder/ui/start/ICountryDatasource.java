/*
 * Read-only, index-based access to a list of Country objects.
 */
package de.sysavel.IMOrder.ui.start;

import de.sysavel.IMOrder.entities.Country;

public interface ICountryDatasource
{
	public int getCount();
	public Country getItem(int i);
}
