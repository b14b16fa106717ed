package de.sysavel.IMOrder.entities;

import java.io.Serializable;

/**
 * Serializable because it travels as the "campaign" intent extra.
 */
public class Campaign implements Serializable {

	private static final long serialVersionUID = 1L;
	String name;
	String type;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

}
