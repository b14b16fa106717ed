/*
 * Sorts Order objects by expected delivery date using the dates' own compareTo. The direction is
 * kept in a field that the constructor or setOrder sets.
 */
package de.sysavel.IMOrder.ui.tracking;

import de.sysavel.IMOrder.entities.Order;

import java.util.Comparator;

public class IMOrderDeliveryDateComparator implements Comparator<Order>
{
	private int order = 1;  // -1 asc, otherwise desc 
	
	//constructor
	public IMOrderDeliveryDateComparator( int order )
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
		if ( order1.getExpectedDeliveryDate() == null && order2.getExpectedDeliveryDate() == null )
			return 0;
		// An order without a date sorts before one with it, whatever the order.
		if ( order1.getExpectedDeliveryDate() == null )
			return -1;
		if ( order2.getExpectedDeliveryDate() == null )
			return 1;

		// Here -1 means ascending, unlike the PO comparator; 1 or any other value swaps the
		// operands so the latest date comes first.
		if ( order == -1)
		{
			return order1.getExpectedDeliveryDate().compareTo( order2.getExpectedDeliveryDate() );
		}
		else
		{
			return order2.getExpectedDeliveryDate().compareTo( order1.getExpectedDeliveryDate() );
		}
	}
}
