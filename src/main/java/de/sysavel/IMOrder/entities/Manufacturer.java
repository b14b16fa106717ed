/*
 * Pairs a numeric id with a name, both fixed at construction.
 */
package de.sysavel.IMOrder.entities;

public class Manufacturer {

	int id;
	String name;

	public Manufacturer(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
