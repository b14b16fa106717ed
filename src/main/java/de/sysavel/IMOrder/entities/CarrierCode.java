/*
 * Pairs a carrier code with its display text, both read and written through plain accessors.
 */
package de.sysavel.IMOrder.entities;

public class CarrierCode {

	String code;
	String text;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

}
