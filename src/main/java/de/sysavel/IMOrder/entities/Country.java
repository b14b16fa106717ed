/*
 * A plain data holder for one country's settings: ids, language, currency and number separators,
 * feature flags and its function entries. The login redirect in IMListActivityWO reads the
 * environment type, where E or L chooses the global login and D the plain one.
 */
package de.sysavel.IMOrder.entities;

import java.util.ArrayList;

public class Country {
	String countryId;
	String name;
	String languageCode;
	String environmentType;
    String countryType;
	/**
	 * Null until setFunctions is called; the getter returns the stored list itself.
	 */
	ArrayList<IMFunctionList> functions;
	String currency;
	/**
	 * Until they are set, isScanner defaults to false and hasXtrainfo to true.
	 */
	boolean isScanner=false;
	boolean hasXtrainfo=true;
	String thousandSeperator;
	String decimalSeperator;
	
	
	public ArrayList<IMFunctionList> getFunctions() {
		return functions;
	}
	public void setFunctions(ArrayList<IMFunctionList> functions) {
		this.functions = functions;
	}
	public String getCountryId() {
		return countryId;
	}
	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLanguageCode() {
		return languageCode;
	}
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}
	public String getEnvironmentType() {
		return environmentType;
	}
	public void setEnvironmentType(String environmentType) {
		this.environmentType = environmentType;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getThousandSeperator() {
		return thousandSeperator;
	}
	public void setThousandSeperator(String thousandSeperator) {
		this.thousandSeperator = thousandSeperator;
	}
	public String getDecimalSeperator() {
		return decimalSeperator;
	}
	public void setDecimalSeperator(String decimalSeperator) {
		this.decimalSeperator = decimalSeperator;
	}
	public boolean isScanner() {
		return isScanner;
	}
	public void setScanner(boolean isScanner) {
		this.isScanner = isScanner;
	}
	public boolean hasXtrainfo() {
		return hasXtrainfo;
	}
	/**
	 * The setter's name and its parameter differ from the field; it writes hasXtrainfo.
	 */
	public void setXtrainfo(boolean isXtrainfo) {
		this.hasXtrainfo = isXtrainfo;
	}

    public String getCountryType() {
        return countryType;
    }

    public void setCountryType(String countryType) {
        this.countryType = countryType;
    }
}
