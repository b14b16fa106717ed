package de.sysavel.IMOrder.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named group of accessory products. Serializable because it travels as the "accessory"
 * intent extra.
 */
public class Accessory implements Serializable {

	private static final long serialVersionUID = 1L;
	String name;
	int size;
	ArrayList<Product> products;

	public Accessory() {
	}

	public Accessory(String name, int size, ArrayList<Product> products) {
		this.name = name;
		this.size = size;
		this.products = products;
	}

	public String getName() {
		return name;
	}
	public int getSize() {
		return size;
	}
	public ArrayList<Product> getProducts() {
		return products;
	}

}
