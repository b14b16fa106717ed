/*
 * Callback through which the order type list reports the row position a user picked.
 */
package de.sysavel.IMOrder.ui.tracking;

public interface IOrderType
{
	public void setOrderType( int _orderType );
}
