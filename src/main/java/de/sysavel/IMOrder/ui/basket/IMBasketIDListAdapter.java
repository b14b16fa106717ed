/*
 * Supplies basket-ID rows to a list view from an IBasketIDListDataSource, which gives both the row
 * count and each item. Each row is inflated from basket_id_row, and its checkbox and text view are
 * cached in a ViewHolder kept in the view's tag. On every bind, both child views get the row
 * position as their id, and this adapter is set as the checkbox listener. The current basket is
 * taken once from the shared IMService when the adapter is built.
 */
package de.sysavel.IMOrder.ui.basket;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.sysavel.IMOrder.entities.Basket;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrderGlobal.R;

public class IMBasketIDListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Static, so it is shared by every instance and replaced by each construction; getView gets
	 * its own inflater from the context.
	 */
	private static LayoutInflater inflater = null;
	Context context;
	
	IBasketIDListDataSource dataSource;
	TextView basketDateTextView;
	TextView basketUserNameTextView;
	TextView basketUserIDTextView;
	Basket basket;
	public IMBasketIDListAdapter(Context _context, IBasketIDListDataSource _dataSource, Activity activity) {       
		context = _context;
		dataSource = _dataSource;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read once here; later changes to the service's basket are not picked up by this field.
        basket = IMService.sharedInstance().getBasket();
	}
			
	public static class ViewHolder {
		CheckBox checkbox;
		TextView textview;
	}
	
	private String getFirstElem() {
		return dataSource.getItem(0);
	}
	
	/**
	 * With an empty data source this asks for index -1.
	 */
	public String getLastElem() {
		return dataSource.getItem(dataSource.getCount() - 1);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		
		try {
			
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			ViewHolder vHolder;
			
			// A view is inflated only when there is no recycled row to reuse; the holder stored in
			// the tag saves the findViewById calls when the row is reused.
			if(view == null) {
				view = inflater.inflate(R.layout.basket_id_row, null);
				vHolder = new ViewHolder();
				vHolder.checkbox = (CheckBox) view.findViewById(R.id.toggleBasketIdChange);
				vHolder.textview = (TextView) view.findViewById(R.id.basketIdDate);
				view.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) view.getTag();
			}
			
			// Recycled rows can show a different position, so the listener and ids are reset on
			// every bind; for example, row 3 gets id 3 on both views.
			vHolder.checkbox.setOnCheckedChangeListener(this);
			vHolder.checkbox.setId(position);
			vHolder.textview.setId(position);
			
        } catch(Exception e) {
        	e.printStackTrace();
        }
		
		return view;
	}

	@Override
	public int getCount() {
		return dataSource.getCount();
	}

	@Override
	public String getItem(int position) {
		return dataSource.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

}
