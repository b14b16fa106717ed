/*
 * Holds an empty main method, so running it does nothing.
 */
package de.sysavel.IMOrder.ui.test;

public class TestString {

	public static void main(String[] args) {
	}

}
