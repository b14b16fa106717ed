package de.sysavel.IMOrder.ui.tracking;

import de.sysavel.IMOrder.entities.Order;

import java.util.Comparator;

public class IMOrderSkuComparator implements Comparator<Order>
{
	private int order = 1;  // -1 asc, otherwise desc 

	// constructor
	public IMOrderSkuComparator( int order )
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
		// Two orders without a SKU count as equal.
		if ( order1.getSku() == null && order2.getSku() == null )
			return 0;
		// An order without a SKU sorts before one with it, whatever the order.
		if ( order1.getSku() == null )
			return -1;
		if ( order2.getSku() == null )
			return 1;

		// -1 sorts ascending ignoring case; any other value reverses the operands.
		if ( order == -1)
		{
			return order1.getSku().compareToIgnoreCase( order2.getSku() );
		}
		else
		{
			return order2.getSku().compareToIgnoreCase( order1.getSku() );
		}

	}
}
