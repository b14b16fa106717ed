/*
 * Adapts an IGlobalCarrierCodeDataSource to a ListView, asking it for count and items on every
 * call rather than copying them. Each row shows one carrier code's text, so the list shows
 * whatever the source holds when notifyDataSetChanged runs.
 */
package de.sysavel.IMOrder.ui.checkout;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.sysavel.IMOrder.entities.CarrierCode;
import de.sysavel.IMOrderGlobal.R;

public class GlobalCarrierCodeListAdapter extends BaseAdapter {

	/**
	 * Static, so all instances share one inflater, which each constructor call replaces with that
	 * activity's inflater.
	 */
	private static LayoutInflater inflater = null;
	IGlobalCarrierCodeDataSource dataSource;
	Context context;
	
	TextView addressName;
	
	public GlobalCarrierCodeListAdapter(Context _context, IGlobalCarrierCodeDataSource _dataSource,Activity activity) {
		super();
		this.context = _context;
		this.dataSource = _dataSource;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	private CarrierCode getFirstElem() {
		return dataSource.getItem(0);
	}
	
	public CarrierCode getLastElem() {
		return dataSource.getItem(dataSource.getCount() - 1);
	}

	@Override
	public View getView(int position, View vi, ViewGroup parent) {
		View view = vi;
		CarrierCode object = getItem(position);

		// A recycled row is reused as is; only a null convertView is inflated, and its text is
		// always overwritten below.
		if (vi == null) {
			view = inflater.inflate(R.layout.global_checkout_carrier_code_row, null);
		}

		addressName = (TextView) view.findViewById(R.id.globalCheckoutAddress);

		addressName.setText(object.getText());
		return view;
	}

	@Override
	public int getCount() {
		return dataSource.getCount();
	}

	@Override
	public CarrierCode getItem(int position) {
		return dataSource.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
