/*
 * Supplies strings by position: getCount bounds the valid indexes and getItem(i) returns the entry
 * at i.
 */
package de.sysavel.IMOrder.ui.search;

public interface IProductDetailsListDataSource
{

	public int getCount();
	public String getItem(int i);

}
