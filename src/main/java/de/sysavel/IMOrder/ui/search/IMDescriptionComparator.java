/*
 * Orders products by short description, ignoring case, with products lacking a description placed
 * after those that have one. An order of -1 sorts A to Z, and any other value, including the
 * default 1, sorts Z to A.
 */
package de.sysavel.IMOrder.ui.search;

import de.sysavel.IMOrder.entities.Product;

import java.util.Comparator;

public class IMDescriptionComparator implements Comparator<Product>
{
	private int order = 1;

	public IMDescriptionComparator(int order)
	{
		this.order = order;
	}

	public void setOrder(int pOrder)
	{
		this.order = pOrder;
	}

	@Override
	public int compare(Product o1, Product o2)
	{
		// The -1 start is kept only when o1 has a description and o2 does not, which puts o1
		// first.
		int result = -1;
		if (o2.getDescriptionShort() == null && o1.getDescriptionShort() == null)
		{
			result = 0;
		} else if (o1.getDescriptionShort() == null)
		{
			result = 1;
		} else if (o2.getDescriptionShort() != null)
		{
			result = ((order == -1) ? o1.getDescriptionShort().compareToIgnoreCase(o2.getDescriptionShort()) : o2.getDescriptionShort().compareToIgnoreCase(o1.getDescriptionShort()));
		}
		return result;
	}
}
