/*
 * Supplies products by index to a list, with getCount bounding the positions getItem accepts.
 */
package de.sysavel.IMOrder.ui.search;

import de.sysavel.IMOrder.entities.Product;

public interface IProductListDataSource {

  public int getCount();
  
  public Product getItem(int i);
  
}
