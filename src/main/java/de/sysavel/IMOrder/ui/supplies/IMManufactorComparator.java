/*
 * Orders Manufacturer objects by name, ignoring case. An order of -1 reverses the sort and any
 * other value sorts ascending. Two null names compare equal, and a null name sorts before a set
 * one in either direction.
 */
package de.sysavel.IMOrder.ui.supplies;

import de.sysavel.IMOrder.entities.Manufacturer;

import java.util.Comparator;

public class IMManufactorComparator implements Comparator<Manufacturer> {
    private int order = 1;
    
    public IMManufactorComparator(int order) {
        this.order = order;
    }
    
    /**
     * Changes the direction for later compare calls on the same instance.
     */
    public void setOrder(int pOrder) {
        this.order = pOrder;
    }

    @Override
    public int compare(Manufacturer object1, Manufacturer object2) {
        int i = -1;
        if(object1.getName()==null && object2.getName()==null){
            i = 0;
        } else if(object2.getName()==null){
            i = 1;
        } else if(object1.getName()==null){
            // a missing first name keeps -1
            ;
        } else {
            if(order == -1){
                i = object2.getName().compareToIgnoreCase(object1.getName());
            } else {
                i = object1.getName().compareToIgnoreCase(object2.getName());
            }
        }
        return i;
    }

}
