/*
 * Adapts an IShippingAdressDataSource to a ListView, showing each address's name1 in a row. Count
 * and items come from the source on every call. Backgrounds follow position: single for a one-item
 * list, top and bottom for items whose hash code matches the first or last item, and middle
 * otherwise.
 */
package de.sysavel.IMOrder.ui.checkout;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.sysavel.IMOrder.entities.Address;
import de.sysavel.IMOrderGlobal.R;

public class ShippingAdressListAdapter extends BaseAdapter {

	/**
	 * Shared by all instances and replaced by each constructor call.
	 */
	private static LayoutInflater inflater = null;
	IShippingAdressDataSource dataSource;
	Context context;
	
	TextView addressName;
	
	public ShippingAdressListAdapter(Context _context, IShippingAdressDataSource _dataSource,Activity activity) {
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

		// Only name1 is shown, with no fallback when it is empty.
		addressName.setText(object.getName1());

		// For a list of two, row 0 matches the first item's hash code and gets the top background,
		// and row 1 gets the bottom one.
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
