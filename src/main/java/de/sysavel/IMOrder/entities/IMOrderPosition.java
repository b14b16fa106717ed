/*
 * Holds the fields of one order line, with prices as floats and the ordered quantity boxed, plus a
 * live list of shipment infos.
 */
package de.sysavel.IMOrder.entities;

import java.util.ArrayList;

/**
 * One position of an order. The order info list starts empty and is filled through
 * getOrderInfos().
 */
public class IMOrderPosition {

	String lineNumber;
	String lineStatus;
	String sku;
	String skuDescription;
	String vendorPartNbr;
	/**
	 * unitPrice and linePrice are independent fields; nothing here computes one from the other or
	 * from orderQty.
	 */
	float unitPrice;
	float linePrice;
	/**
	 * Boxed, so it stays null until setOrderQty runs, and reading it as an int before then throws.
	 */
	Integer orderQty;
	/**
	 * getOrderInfos returns this very list, so infos are appended to it in place; it starts empty,
	 * never null.
	 */
	ArrayList<IMOrderInfo> orderInfos = new ArrayList<IMOrderInfo>();

	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}
	public String getLineStatus() {
		return lineStatus;
	}
	public void setLineStatus(String lineStatus) {
		this.lineStatus = lineStatus;
	}
	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public String getSkuDescription() {
		return skuDescription;
	}
	public void setSkuDescription(String skuDescription) {
		this.skuDescription = skuDescription;
	}
	public String getVendorPartNbr() {
		return vendorPartNbr;
	}
	public void setVendorPartNbr(String vendorPartNbr) {
		this.vendorPartNbr = vendorPartNbr;
	}
	public float getUnitPrice() {
		return unitPrice;
	}
	public void setUnitPrice(float unitPrice) {
		this.unitPrice = unitPrice;
	}
	public float getLinePrice() {
		return linePrice;
	}
	public void setLinePrice(float linePrice) {
		this.linePrice = linePrice;
	}
	public Integer getOrderQty() {
		return orderQty;
	}
	public void setOrderQty(Integer orderQty) {
		this.orderQty = orderQty;
	}
	public ArrayList<IMOrderInfo> getOrderInfos() {
		return orderInfos;
	}

}
