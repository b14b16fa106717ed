/*
 * Sorts Order objects by price with explicit less-than and greater-than tests, so equal prices
 * compare as 0.
 */
package de.sysavel.IMOrder.ui.tracking;

import de.sysavel.IMOrder.entities.Order;

import java.util.Comparator;

public class IMOrderPriceComparator implements Comparator<Order>
{
	private int order = 1;  // 1 asc -1 desc 
	
	//constructor
	public IMOrderPriceComparator( int order )
	{
		this.order = order;
	}
	
	public void setOrder( int pOrder )
	{
		order = pOrder;
	}
	
	@Override
	public int compare( Order o1, Order o2 )
	{
		int i = -1;
		// Only 1 sorts ascending here; -1 or any other value sorts descending. For example, prices
		// 5 and 3 return 1 for order 1 and -1 otherwise.
		if ( this.order == 1 )
		{
			if ( o1.getPrice() < o2.getPrice() )
				i = -1;
			else
			if ( o1.getPrice() > o2.getPrice() )
				i = 1;
			else
				i = 0;
		}
		else
		{
			if ( o1.getPrice() > o2.getPrice() )
				i = -1;
			else
			if ( o1.getPrice() < o2.getPrice() )
				i = 1;
			else
				i = 0;
		}
		return i;
	}
}
