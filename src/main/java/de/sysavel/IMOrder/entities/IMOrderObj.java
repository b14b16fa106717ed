/*
 * Holds the header fields of one order as plain strings, each set on its own, together with a live
 * list of its positions.
 */
package de.sysavel.IMOrder.entities;

import java.util.ArrayList;

/**
 * The header of one order with its positions. The position list starts empty and is filled
 * through getOrderPositions().
 */
public class IMOrderObj {

	String customerPO;
	String orderState;
	String orderDate;
	String orderId;
	String transactionId;
	/**
	 * getOrderPositions returns this list itself, so callers append positions to it directly. It
	 * is never null, and an order without positions has an empty list.
	 */
	ArrayList<IMOrderPosition> orderPositions = new ArrayList<IMOrderPosition>();

	public String getCustomerPO() {
		return customerPO;
	}
	public void setCustomerPO(String customerPO) {
		this.customerPO = customerPO;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public ArrayList<IMOrderPosition> getOrderPositions() {
		return orderPositions;
	}

}
