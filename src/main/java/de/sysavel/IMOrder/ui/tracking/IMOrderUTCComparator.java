/*
 * Sorts Order objects by their numeric UTC order time, latest first unless the direction field is
 * -1.
 */
package de.sysavel.IMOrder.ui.tracking;

import de.sysavel.IMOrder.entities.Order;

import java.util.Comparator;

public class IMOrderUTCComparator implements Comparator<Order>
{
	private int order = 1;  // -1 asc, otherwise desc 

	//constructor
	public IMOrderUTCComparator( int order )
	{
		this.order = order;
	}

	public void setOrder( int pOrder )
	{
		order = pOrder;
	}

	@Override
	public int compare( Order order1, Order order2 )
	{
		if ( order1.getOrderUTC() == 0 && order2.getOrderUTC() == 0 )
			return 0;

		// With -1 the nested tests give ascending order, so times 100 and 200 return -1. With any
		// other value the same pair returns 1, so newer orders come first.
		if ( order == -1)
		{
			if ( order1.getOrderUTC() >= order2.getOrderUTC() )
				if ( order1.getOrderUTC() > order2.getOrderUTC() )
					return 1;
				else
					return 0;
			else	// <
				return -1;
		}
		else
		{
			if ( order1.getOrderUTC() > order2.getOrderUTC() )
				return -1;
			else
				if ( order1.getOrderUTC() < order2.getOrderUTC() )
					return 1;
				else
					return 0;
		}
	}
}
