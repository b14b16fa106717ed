/*
 * Sorts Order objects by customer PO number, ignoring letter case. The direction lives in a field
 * that both the constructor and setOrder write, so one instance can be reused after the direction
 * flips.
 */
package de.sysavel.IMOrder.ui.tracking;

import de.sysavel.IMOrder.entities.Order;

import java.util.Comparator;

public class IMOrderCustPoComparator implements Comparator<Order>
{
	private int order = 1;  // 1 asc -1 desc 
	
	//constructor
	public IMOrderCustPoComparator( int order )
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
		if ( order1.getCustomerOrderNumber() == null && order2.getCustomerOrderNumber() == null )
			return 0;
		// An order without a PO number sorts before one with it, whatever the order.
		if ( order1.getCustomerOrderNumber() == null )
			return -1;
		if ( order2.getCustomerOrderNumber() == null )
			return 1;

		// Only -1 swaps the operands to sort descending; any other value sorts ascending. For
		// example, "ab" against "AC" gives a negative result for 1 and a positive one for -1.
		if ( order == -1)
		{
			return order2.getCustomerOrderNumber().compareToIgnoreCase(order1.getCustomerOrderNumber());
		}
		else
		{
			return order1.getCustomerOrderNumber().compareToIgnoreCase(order2.getCustomerOrderNumber());
		}
	}
}
