package de.sysavel.IMOrder.entities;

import java.io.Serializable;

/**
 * A device that supplies are searched for. Serializable because it travels as the "supplies"
 * intent extra.
 */
public class SuppliesProduct implements Serializable {

	private static final long serialVersionUID = 1L;
	String manufacturer;
	String deviceType;
	String model;

	public String getManufacturer() {
		return manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}

}
