package de.sysavel.IMOrder.ui.product;

import de.sysavel.IMOrder.entities.Accessory;

/**
 * Supplies the accessory groups that AccessoryListAdapter shows, indexed from 0 to getCount() - 1.
 */
public interface IAccessoryDataSource {

  public int getCount();
  
  public Accessory getItem(int i);
  
}
