package de.sysavel.IMOrder.ui.supplies;

import de.sysavel.IMOrder.entities.Manufacturer;

import java.util.Comparator;

/**
 * Sorts manufacturers by name, ignoring case. An order of -1 sorts descending and any other value
 * ascending.
 */
public class IMManufactorComparator implements Comparator<Manufacturer> {
    private int order = 1;
    
    public IMManufactorComparator(int order) {
        this.order = order;
    }
    
    public void setOrder(int pOrder) {
        this.order = pOrder;
    }

    @Override
    public int compare(Manufacturer object1, Manufacturer object2) {
        int i = -1;
        // Null names always sort before non-null ones, whatever the order. Two null names compare
        // equal.
        if(((Manufacturer)object1).getName()==null && ((Manufacturer)object2).getName()==null){
            i = 0;
        } else if(((Manufacturer)object2).getName()==null){
            i = 1;
        } else if(((Manufacturer)object1).getName()==null){
            // a missing first name keeps -1
            ;
        } else {
            if(order == -1){
                i = ((Manufacturer)object2).getName().compareToIgnoreCase(((Manufacturer)object1).getName());
            } else {
                i = ((Manufacturer)object1).getName().compareToIgnoreCase(((Manufacturer)object2).getName());
            }
        }
        return i;
    }

}
