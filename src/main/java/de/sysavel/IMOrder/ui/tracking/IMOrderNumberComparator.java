/*
 * Sorts Order objects by order number, always ascending and ignoring letter case.
 */
package de.sysavel.IMOrder.ui.tracking;

import de.sysavel.IMOrder.entities.Order;

import java.util.Comparator;

public class IMOrderNumberComparator implements Comparator<Order>
{
	private int order = 1;
	
	//constructor
	public IMOrderNumberComparator( int order )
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
		if ( order1.getOrderNumber() == null && order2.getOrderNumber() == null )
			return 0;
		// An order without a number sorts before one with it.
		if ( order1.getOrderNumber() == null )
			return -1;
		if ( order2.getOrderNumber() == null )
			return 1;

		// Numbers are compared as text, character by character, not by value: "a-10" comes before
		// "A-2" because '1' sorts before '2'.
		return order1.getOrderNumber().compareToIgnoreCase( order2.getOrderNumber() );
	}
}
