/*
 * Adapts an IBasketListDatasource to a list: the count and the items are read from it, and each
 * row is a global_basket_row layout, inflated only when no view is recycled and returned with no
 * data bound.
 */
package de.sysavel.IMOrder.ui.basket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.sysavel.IMOrder.entities.BasketPosition;
import de.sysavel.IMOrder.entities.Constants;
import de.sysavel.IMOrderGlobal.R;

public class GlobalBasketListAdapter extends BaseAdapter implements Constants { 

	TextView basketProductName;
	TextView sku;

	TextView ek;
	 TextView amount ;
	 ImageView availability;
	 TextView postext;

	Context context;
	
	IBasketListDatasource dataSource; 
	
	private BasketPosition getFirstElem() {		
		return dataSource.getItem(0);
	}

	/**
	 * Reads index getCount() - 1, so an empty source is asked for index -1.
	 */
	public BasketPosition getLastElem() {		
		return dataSource.getItem(dataSource.getCount()-1);
	}
	
	public GlobalBasketListAdapter(Context _context, IBasketListDatasource _dataSource) {
		context = _context;
		dataSource = _dataSource;
	}


	@Override
	public int getCount() {
		return dataSource.getCount();
	}

	@Override
	public BasketPosition getItem(int position) {
		return dataSource.getItem(position);
	}

	@Override
	public long getItemId(int i) { 
		// Every position gets the same id, the row_basket resource id.
		return R.id.row_basket;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		final BasketPosition object = getItem(position);
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A recycled view is reused as it is.
		if (view == null) {
		 
			view = vi.inflate(R.layout.global_basket_row, null);
			
		}

		return view;
	}

	
	
	}
