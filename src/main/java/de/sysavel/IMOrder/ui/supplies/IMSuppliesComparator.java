/*
 * Orders SuppliesProduct entries by one field chosen by sortBy: SORT_BY_PRODUCT compares getModel,
 * SORT_BY_DESCRIPTION compares getManufacturer and SORT_BY_TYPE compares getDeviceType, each
 * through its own compareTo. Both the field and the direction are fixed at construction, since the
 * class has no setter.
 */
package de.sysavel.IMOrder.ui.supplies;

import de.sysavel.IMOrder.common.IMConstants;
import de.sysavel.IMOrder.entities.SuppliesProduct;

import java.util.Comparator;

public class IMSuppliesComparator implements Comparator<SuppliesProduct> {
    private int order = 1;
    /**
     * Any other value, including null, makes every pair of non-null products compare as 0, so a
     * stable sort keeps their existing order.
     */
    private IMConstants.SortOrderSearchResult sortBy;
    
    public IMSuppliesComparator(int order, IMConstants.SortOrderSearchResult sortBy) {
        this.order = order;
        this.sortBy = sortBy;
    }


    @Override
    public int compare(SuppliesProduct object1, SuppliesProduct object2) {
        int i = 0;
        // Two null products compare equal; a null product sorts before any other, whatever the order.
        if(object1 == null && object2==null) {
            ;
        } else if(object1 == null) {
            i = -1;
        } else if(object2 == null) {
            i = 1;
        } else {
            if(sortBy == IMConstants.SortOrderSearchResult.SORT_BY_PRODUCT){
                // Only an order of exactly 1 sorts ascending; -1, 0 or any other value reverses
                // it, unlike IMManufactorComparator, where only -1 reverses.
                if(order == 1){
                    i = object1.getModel().compareTo(object2.getModel());
                } else {
                    i = object2.getModel().compareTo(object1.getModel());
                }
            } else if(sortBy == IMConstants.SortOrderSearchResult.SORT_BY_DESCRIPTION){
                if(order == 1){
                    i = object1.getManufacturer().compareTo(object2.getManufacturer());
                } else {
                    i = object2.getManufacturer().compareTo(object1.getManufacturer());
                }
            } else if(sortBy == IMConstants.SortOrderSearchResult.SORT_BY_TYPE){
                if(order == 1){
                    i = object1.getDeviceType().compareTo(object2.getDeviceType());
                } else {
                    i = object2.getDeviceType().compareTo(object1.getDeviceType());
                }
            }
        }
        return i;
    }

}
