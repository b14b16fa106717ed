/*
 * Holds one postal address with its id, recipient names and default flag, all filled through
 * setters, and builds a one-line display form in getFullAddress.
 */
package de.sysavel.IMOrder.entities;

public class Address {

	String adressId;
	String type;
	String name1;
	String name2;
	String street;
	String plz;
	String city;
	String country;
	String stateCode;
	String toHandsOfPerson;
	boolean isDefaultAddress;

	/**
	 * The street, then postal code and city, joined with ", " and leaving out empty parts:
	 * "Main 1", "12345", "Springfield" gives "Main 1, 12345 Springfield". The names are shown
	 * apart from it.
	 */
	public String getFullAddress() {
		StringBuffer fullAddress = new StringBuffer();
		if (street != null && !"".equals(street.trim())) {
			fullAddress.append(street.trim());
		}
		// Null parts count as empty, and the outer trim drops the joining space when either part
		// is missing. A city "Springfield" alone gives "Springfield", and both missing gives an
		// empty string that is then skipped.
		String plzCity = ((plz != null ? plz.trim() : "") + " " + (city != null ? city.trim() : "")).trim();
		if (!"".equals(plzCity)) {
			// The separator is written only when a street came first, so a missing street leaves
			// no leading comma.
			if (fullAddress.length() > 0) {
				fullAddress.append(", ");
			}
			fullAddress.append(plzCity);
		}
		// An address with no street, postal code or city yields an empty string, not null.
		return fullAddress.toString();
	}

	public String getAdressId() {
		return adressId;
	}
	public void setAdressId(String adressId) {
		this.adressId = adressId;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName1() {
		return name1;
	}
	public void setName1(String name1) {
		this.name1 = name1;
	}
	public String getName2() {
		return name2;
	}
	public void setName2(String name2) {
		this.name2 = name2;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getPlz() {
		return plz;
	}
	public void setPlz(String plz) {
		this.plz = plz;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getStateCode() {
		return stateCode;
	}
	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}
	public String getToHandsOfPerson() {
		return toHandsOfPerson;
	}
	public void setToHandsOfPerson(String toHandsOfPerson) {
		this.toHandsOfPerson = toHandsOfPerson;
	}
	public boolean isDefaultAddress() {
		return isDefaultAddress;
	}
	public void setIsDefaultAddress(boolean isDefaultAddress) {
		this.isDefaultAddress = isDefaultAddress;
	}

}
