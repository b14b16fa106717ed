package de.sysavel.IMOrder.entities;

/**
 * One entry of a product group wheel. position is the group number and length the count of
 * leading zeros its code had, so ProductGroups can rebuild "0042" from 42 and 2.
 */
public class ProductGroup {

	public int position;
	public String name;
	public int length;

	public ProductGroup(int position, String name, int length) {
		this.position = position;
		this.name = name;
		this.length = length;
	}

	public String getName() {
		return name;
	}

}
