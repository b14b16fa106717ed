/*
 * Checked exception with the four standard Exception constructors, each passing its message and/or
 * cause straight to the superclass.
 */
package de.sysavel.IMOrder.entities;

public class InvalidCurrencyInfoException extends Exception {
	public InvalidCurrencyInfoException() {
		super();
	}

	public InvalidCurrencyInfoException(String detailMessage,
			Exception cause) {
		super(detailMessage, cause);
	}

	public InvalidCurrencyInfoException(String detailMessage) {
		super(detailMessage);
	}

	public InvalidCurrencyInfoException(Exception cause) {
		super(cause);
	}
}
