/*
 * Shows a list of basket ID strings, one row per ID, and lets the user choose which IDs are
 * selected. The selection is kept in the shared basket from IMService.sharedInstance(), not in the
 * adapter, so it outlives the rows and any adapter instance. The constructor applies the requested
 * clear or select-all once, then resets its mode so getView only mirrors the stored set. Each
 * row's checkbox listener adds or removes its ID. It tells the owning BasketIDListActivity to
 * disable its selection button when the selection size reaches the row count, or to enable it when
 * the selection becomes empty.
 */
package de.sysavel.IMOrder.ui.basket;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.Basket;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrderGlobal.R;



public class BasketIDListAdapter extends BaseAdapter {
	Context context;
	IBasketIDListDataSource dataSource;
	TextView basketDateTextView;
	TextView basketUserNameTextView;
	TextView basketUserIDTextView;
	/**
	 * Static, so every instance shares one inflater; each constructor replaces it with one from
	 * the given activity.
	 */
	private static LayoutInflater inflater=null;
	BasketIDListActivity myactivity;
	
	/**
	 * Mode value: below zero mirrors the stored selection, zero clears it, above zero selects all;
	 * the constructor leaves it at -1.
	 */
	int selectAll=-1;
	/**
	 * select below zero keeps the stored selection, zero clears it here, above zero selects every
	 * listed ID here; rows then show the stored selection, so a row changed by hand stays changed.
	 * activity must be a BasketIDListActivity or the cast throws.
	 */
	public BasketIDListAdapter(Context _context, IBasketIDListDataSource _dataSource, Activity activity, int select){
		this.context = _context;
		this.dataSource = _dataSource;
		inflater = ( LayoutInflater )activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectAll = select;
		myactivity = (BasketIDListActivity) activity;
		
		if (selectAll==0) {
            Basket basket = IMService.sharedInstance().getBasket();
            basket.getSelectedBasketIds().clear();
        } else if (selectAll>0) {
            Basket basket = IMService.sharedInstance().getBasket();
            // IDs that are already selected are skipped, so this loop adds each listed ID at most
            // once.
            for (int index = 0; index < dataSource.getCount(); index++)
                if (!basket.getSelectedBasketIds().contains(dataSource.getItem(index)))
                    basket.getSelectedBasketIds().add(dataSource.getItem(index));
        }
        // Reset after the mode is applied, so getView takes its first branch, and a box the user
        // changed by hand is not undone when the row is drawn again.
        selectAll = -1;
        
    }
	
	
	private String getFirstElem(){
		return this.dataSource.getItem(0);
	}
	/**
	 * Needs a non-empty data source; with zero items the index passed is -1.
	 */
	public String getLastElem(){
		return this.dataSource.getItem(dataSource.getCount() - 1);
	}
	
	
	
	@SuppressWarnings("static-access")
	public View getView(int position, View convertView, ViewGroup parent) {
		String object = getItem(position);
		
        // A fresh row is inflated on every call and convertView is ignored, so each row has its
        // own checkbox with a single listener.
        View vi = inflater.inflate(R.layout.basket_id_row, null);
        
        Basket basket = IMService.sharedInstance().getBasket();
         
        this.basketDateTextView = (TextView) vi.findViewById(R.id.basketIdDate);
        this.basketUserNameTextView = (TextView) vi.findViewById(R.id.basketUserName);
        this.basketUserIDTextView = (TextView) vi.findViewById(R.id.basketUserID);
        
        String basketDate = "";
        String userID = "";
        String userName = "";
        
        // Basket ID layout: date (0-10), user ID (11-14), user name (15-)
        if (object.toString().length() > 10) {
			// For a 20-character ID, the date is characters 0-9, the user ID characters 11-13 and
			// the user name characters 15-19; an ID of exactly 10 characters leaves the date
			// empty.
			basketDate = object.toString().substring(0, 10);
		}

        if (object.toString().length() > 14) {
          userID = object.toString().substring(11,14);
        }
        
		if (object.toString().length() > 15) {
			userName = object.toString().substring(15);
		}
		
		basketDateTextView.setText(IMHelper.getLocalizedDateFromBasketID(basketDate));
		
		basketUserIDTextView.setText(userID);
		basketUserNameTextView.setText(userName);
		
		CheckBox checkbox = (CheckBox) vi.findViewById(R.id.toggleBasketIdChange);
		
		String basketId = object.toString();
		
		
        // The constructor has applied modes 0 and 1 to every listed ID, so rows show the stored
        // selection.
        if (selectAll<0) {

            if (basket.getSelectedBasketIds().contains(object)) {
                // The box is checked before the listener is attached, so this initial state does
                // not write back into the selection.
                checkbox.setChecked(true);
            }
        } else if (selectAll==0) {
            checkbox.setChecked(false);
            if (basket.getSelectedBasketIds().contains(basketId)) {
                basket.getSelectedBasketIds().remove(basketId);
            }
        } else {
            checkbox.setChecked(true);
            if (basket.getSelectedBasketIds().contains(basketId)) {
            } else {
                basket.getSelectedBasketIds().add(basketId);
            }
        }
        
		
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {    
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		               
		    	// The ID is read from the view tag, which is set after the listener is attached;
		    	// the tag is only read when the user toggles the box.
		    	String basketId = (String) buttonView.getTag();
		    	Basket basket = IMService.sharedInstance().getBasket();
		    	
		        if (isChecked) {
		            if (!basket.getSelectedBasketIds().contains(basketId)) {
		                basket.getSelectedBasketIds().add(basketId);
		                Log.i("->adapter onCheckedChanged  add basketId=", basketId);
		                
		                int tempcnt = dataSource.getCount();
                        Log.i("->dataSource.getCount()=", ""+tempcnt);
                        Log.i("->getSelectedBasketIds().size()=", ""+basket.getSelectedBasketIds().size());
                        // Compares the size of the whole selection with the row count, so the
                        // button is disabled as soon as the selection holds as many IDs as the
                        // list has rows.
                        if (basket.getSelectedBasketIds().size() == tempcnt) {
                            myactivity.enableSelectionButton(false);
                        }
		            }
		        } else {
		            if (basket.getSelectedBasketIds().contains(basketId)) {
		                basket.getSelectedBasketIds().remove(basketId);
		                Log.i("->adapter onCheckedChanged  remove basketId=", basketId);
		                // Removing the last selected ID enables the selection button again.
		                if (basket.getSelectedBasketIds().size() == 0) {
		                    myactivity.enableSelectionButton(true);
		                }
		            }
		        }
		        
		    }
		});
		
		checkbox.setTag(object);
		
		
		if (dataSource.getCount()==1){
			vi.setBackgroundResource(R.drawable.bg_listview_rounded_single);
		}
		else {
			// Equal strings have equal hash codes, so the first and last IDs get the top and
			// bottom rounded backgrounds and every other row gets the plain rounded one.
			if(getFirstElem().hashCode() == object.hashCode()) {
				vi.setBackgroundResource(R.drawable.bg_listview_rounded_top);
			}
			else if (getLastElem().hashCode() == object.hashCode()) {
				vi.setBackgroundResource(R.drawable.bg_listview_rounded_bottom);
			}
			else {
				vi.setBackgroundResource(R.drawable.bg_listview_rounded);
			}
		}
		
		
		
        return vi;
	}
	
	@Override
	public int getCount() {
		return dataSource.getCount();
	}

	@Override
	public String getItem(int index) {
		return dataSource.getItem(index);
	}
	
	
	@Override
	public long getItemId(int id) {
		// Every row reports ID 0.
		return 0;
	}

}
