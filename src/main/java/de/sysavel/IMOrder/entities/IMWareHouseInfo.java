/*
 * Plain serializable holder for one warehouse's stock data: a display quantity string, a numeric
 * quantity, an on-order quantity string and an arrival date string. Nothing here keeps qtyStr and
 * qty in step, so each must be set separately.
 */
package de.sysavel.IMOrder.entities;

import java.io.Serializable;

public class IMWareHouseInfo implements Serializable {
	
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String qtyStr;
	private String wareHouse;
	private String eta;
	private String onOrderQtyStr;
	private int qty;

	public IMWareHouseInfo() {

	}

	public String getQtyStr() {
		return qtyStr;
	}

	public void setQtyStr(String qtyStr) {
		this.qtyStr = qtyStr;
	}

	public String getWareHouse() {
		return wareHouse;
	}

	public void setWareHouse(String wareHouse) {
		this.wareHouse = wareHouse;
	}

	public String getEta() {
		return eta;
	}

	public void setEta(String eta) {
		this.eta = eta;
	}

	public String getOnOrderQtyStr() {
		return onOrderQtyStr;
	}

	public void setOnOrderQtyStr(String onOrderQtyStr) {
		this.onOrderQtyStr = onOrderQtyStr;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

}
