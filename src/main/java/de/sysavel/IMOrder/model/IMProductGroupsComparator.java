/*
 * Orders product groups alphabetically by name, ignoring case; every name must be non-null.
 */
package de.sysavel.IMOrder.model;

import de.sysavel.IMOrder.entities.ProductGroup;

import java.util.Comparator;

public class IMProductGroupsComparator implements Comparator<ProductGroup> {
	@Override
	public int compare(ProductGroup g1, ProductGroup g2) {
		return g1.getName().compareToIgnoreCase(g2.getName());
	}
}
