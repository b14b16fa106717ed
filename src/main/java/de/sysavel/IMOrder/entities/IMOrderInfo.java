/*
 * Plain fields, each with a getter and a setter; nothing is derived or checked here.
 */
package de.sysavel.IMOrder.entities;

import java.io.Serializable;

/**
 * Carrier and shipment info of one order position. Serializable because a list of them travels
 * as the "OrderInfo" intent extra.
 */
public class IMOrderInfo implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized before the
	 * change fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	String carrierShortName;
	String ETA;
	String invoiceDate;
	String invoiceId;
	/**
	 * The quantities are boxed Integers, so they stay null until set. Unboxing one into an int
	 * before its setter has run throws a NullPointerException.
	 */
	Integer orderQuantity;
	Integer shipQuantity;
	String trackingUrl;

	public String getCarrierShortName() {
		return carrierShortName;
	}
	public void setCarrierShortName(String carrierShortName) {
		this.carrierShortName = carrierShortName;
	}
	public String getETA() {
		return ETA;
	}
	public void setETA(String ETA) {
		this.ETA = ETA;
	}
	public String getInvoiceDate() {
		return invoiceDate;
	}
	public void setInvoiceDate(String invoiceDate) {
		this.invoiceDate = invoiceDate;
	}
	public String getInvoiceId() {
		return invoiceId;
	}
	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}
	public Integer getOrderQuantity() {
		return orderQuantity;
	}
	public void setOrderQuantity(Integer orderQuantity) {
		this.orderQuantity = orderQuantity;
	}
	public Integer getShipQuantity() {
		return shipQuantity;
	}
	public void setShipQuantity(Integer shipQuantity) {
		this.shipQuantity = shipQuantity;
	}
	public String getTrackingUrl() {
		return trackingUrl;
	}
	public void setTrackingUrl(String trackingUrl) {
		this.trackingUrl = trackingUrl;
	}

}
