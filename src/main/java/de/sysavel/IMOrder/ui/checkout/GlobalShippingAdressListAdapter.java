/*
 * Adapts an IGlobalShippingAdressDataSource to a ListView, rendering each address's name and full
 * address into a row and picking a rounded background by position. Count and items are read from
 * the source on every call. For three addresses, rows 0, 1 and 2 get the top, middle and bottom
 * backgrounds; a single address gets the single background.
 */
package de.sysavel.IMOrder.ui.checkout;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.sysavel.IMOrder.entities.Address;
import de.sysavel.IMOrderGlobal.R;

public class GlobalShippingAdressListAdapter extends BaseAdapter {

	/**
	 * Shared by all instances and replaced on each construction.
	 */
	private static LayoutInflater inflater = null;
	IGlobalShippingAdressDataSource dataSource;
	Context context;
	
	TextView addressName;
	TextView fullAddress;
	
	public GlobalShippingAdressListAdapter(Context _context, IGlobalShippingAdressDataSource _dataSource,Activity activity) {
		super();
		this.context = _context;
		this.dataSource = _dataSource;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private Address getFirstElem() {
		return dataSource.getItem(0);
	}
	
	public Address getLastElem() {
		return dataSource.getItem(dataSource.getCount() - 1);
	}

	@Override
	public View getView(int position, View vi, ViewGroup parent) {
		View view = vi;
		Address object = getItem(position);

		if (vi == null) {
			view = inflater.inflate(R.layout.address_row, null);
		}

		addressName = (TextView) view.findViewById(R.id.addressName);
		fullAddress = (TextView) view.findViewById(R.id.fullAddress);


		// TextUtils.isEmpty is true for both null and "", so name2 is shown whenever name1 is
		// missing or blank.
		if(!TextUtils.isEmpty(object.getName1()))
			addressName.setText(object.getName1());
		else
			addressName.setText(object.getName2());
		
		fullAddress.setText(object.getFullAddress());

		// Position is found by comparing hash codes with the first and last items, not by index,
		// so an item whose hash code equals the first one's gets the top background wherever it
		// sits.
		if (dataSource.getCount() == 1) {
			view.setBackgroundResource(R.drawable.bg_listview_rounded_single);
		} else if (getFirstElem().hashCode() == object.hashCode()) {
			view.setBackgroundResource(R.drawable.bg_listview_rounded_top);
		} else if (getLastElem().hashCode() == object.hashCode()) {
			view.setBackgroundResource(R.drawable.bg_listview_rounded_bottom);
		} else {
			view.setBackgroundResource(R.drawable.bg_listview_rounded);
		}
		return view;
	}

	@Override
	public int getCount() {
		return dataSource.getCount();
	}

	@Override
	public Address getItem(int position) {
		return dataSource.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
