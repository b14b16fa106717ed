/*
 * Supplies a count and position-indexed SuppliesProduct entries for a list.
 */
package de.sysavel.IMOrder.ui.supplies;

import de.sysavel.IMOrder.entities.SuppliesProduct;

public interface ISuppliesListDataSource {

    public int getCount();
    public SuppliesProduct getItem(int position);

 }
