/*
 * Reports a product search: the products found on success, or a failure.
 */
package de.sysavel.IMOrder.model;

import de.sysavel.IMOrder.entities.Product;

import java.util.ArrayList;

public interface IMSearchDelegate {
	
	public void productSearchSuccessWithProducts(ArrayList<Product> pProducts);
	public void productSearchFailed();

}
