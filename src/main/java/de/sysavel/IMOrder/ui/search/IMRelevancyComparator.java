package de.sysavel.IMOrder.ui.search;

import de.sysavel.IMOrder.entities.Product;

import java.util.Comparator;

/**
 * Orders products by relevancy. An order of 1 puts lower relevancy first; any other value puts
 * higher first.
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
		int result;
		if (order == 1)
		{
			result = Integer.compare(object1.getRelevancy(), object2.getRelevancy());
		} else
		{
			result = Integer.compare(object2.getRelevancy(), object1.getRelevancy());
		}
		return result;
	}
}
