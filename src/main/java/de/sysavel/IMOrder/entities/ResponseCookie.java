/*
 * Public-field holder for one cookie's name, value, path and expiry string.
 */
package de.sysavel.IMOrder.entities;

public class ResponseCookie {
	public String Name;
	public String Value;
	public String Path;
	public String ExpiryDate;
}
