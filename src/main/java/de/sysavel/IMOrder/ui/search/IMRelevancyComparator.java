package de.sysavel.IMOrder.ui.search;

import de.sysavel.IMOrder.entities.Product;

import java.util.Comparator;

/**
 * Orders products by relevancy. An order of 1 puts lower-or-equal relevancy first; any other value
 * puts higher-or-equal first.
 */
public class IMRelevancyComparator implements Comparator<Product>
{
	private int order = 1;

	public IMRelevancyComparator(int order)
	{
		this.order = order;
	}

	@Override
	public int compare(Product object1, Product object2)
	{
		int result = 0;
		if (order == 1)
		{
			if (object1.getRelevancy() <= object2.getRelevancy())
			{
				result = -1;
			}
		} else
		{
			if (object1.getRelevancy() >= object2.getRelevancy())
			{
				result = -1;
			}
		}
		return result;
	}
}
