/*
 * Holds one order's values, each set on its own through a setter, with nothing derived or
 * validated.
 */
package de.sysavel.IMOrder.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * One order of the tracking lists. Serializable because it travels as the "Order" intent extra.
 */
public class Order implements Serializable {

	/**
	 * Fixed version id for Java serialization; every field, the Date included, is written with the
	 * default form.
	 */
	private static final long serialVersionUID = 1L;
	String orderNumber;
	String customerOrderNumber;
	/**
	 * The order date is kept three ways: as a Date, as a display string and as a long timestamp.
	 * Each is set separately, and nothing here keeps them in step.
	 */
	Date orderDate;
	String orderDateStr;
	/**
	 * A primitive long, so it reads 0 until setOrderUTC is called.
	 */
	long orderUTC;
	String status;
	String name;
	String sku;
	String vendorId;
	/**
	 * deliverable and expectedDeliveryDate are plain strings, stored without parsing.
	 */
	String deliverable;
	String expectedDeliveryDate;
	String trackingURL;
	/**
	 * amount and price default to 0, and they are neither multiplied nor checked here.
	 */
	int amount;
	float price;

	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getCustomerOrderNumber() {
		return customerOrderNumber;
	}
	public void setCustomerOrderNumber(String customerOrderNumber) {
		this.customerOrderNumber = customerOrderNumber;
	}
	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}
	public String getOrderDateStr() {
		return orderDateStr;
	}
	public void setOrderDateStr(String orderDateStr) {
		this.orderDateStr = orderDateStr;
	}
	public long getOrderUTC() {
		return orderUTC;
	}
	public void setOrderUTC(long orderUTC) {
		this.orderUTC = orderUTC;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public String getVendorId() {
		return vendorId;
	}
	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}
	public String getDeliverable() {
		return deliverable;
	}
	public void setDeliverable(String deliverable) {
		this.deliverable = deliverable;
	}
	public String getExpectedDeliveryDate() {
		return expectedDeliveryDate;
	}
	public void setExpectedDeliveryDate(String expectedDeliveryDate) {
		this.expectedDeliveryDate = expectedDeliveryDate;
	}
	public String getTrackingURL() {
		return trackingURL;
	}
	public void setTrackingURL(String trackingURL) {
		this.trackingURL = trackingURL;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}

}
