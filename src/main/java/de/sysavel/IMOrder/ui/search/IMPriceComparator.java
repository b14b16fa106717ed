/*
 * Orders products by price: an order of 1 puts the cheaper product first, any other value the
 * dearer one, and equal prices compare as 0.
 */
package de.sysavel.IMOrder.ui.search;

import de.sysavel.IMOrder.entities.Product;

import java.util.Comparator;

public class IMPriceComparator implements Comparator<Product>
{
	private int order = 1;

	public IMPriceComparator(int order)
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
		int result = -1;

		if (order == 1)
		{
			result = (o1.getPrice() < o2.getPrice()) ? (-1) : ((o1.getPrice() > o2.getPrice()) ? 1 : 0);
		} else
		{
			// Mirrors the branch above, so prices 5 and 9 give -1 there and 1 here.
			result = (o1.getPrice() > o2.getPrice()) ? (-1) : ((o1.getPrice() < o2.getPrice()) ? 1 : 0);
		}
		return result;
	}

}
