/*
 * Renders tracked orders as list rows from an IGlobalTrackingOrdersDataSource, showing the order
 * date and price in localized form plus the order number, customer order number and status. Count
 * and item lookups are forwarded to the source, and getView rebinds recycled rows or inflates new
 * ones from the context.
 */
package de.sysavel.IMOrder.ui.tracking;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.Constants;
import de.sysavel.IMOrder.entities.Order;
import de.sysavel.IMOrderGlobal.R;

public class GlobalTrackingOrdersListAdapter extends BaseAdapter implements Constants
{
	IGlobalTrackingOrdersDataSource dataSource;
	Context context;
	private static LayoutInflater inflater = null;
	TextView trackingOrderDate;
	TextView trackingOrderNumber;
	TextView trackingOrderValue;
	TextView trackingOrderStatus;
	TextView trackingOrderReseller; 
	Activity activity;
	//Flag to indicate if is it impulse
	boolean isImpulseCountry = false;
	
	//Constructor
	public GlobalTrackingOrdersListAdapter(Context _context, IGlobalTrackingOrdersDataSource _dataSource, Activity _activity,boolean _isImpulseCountry)
	{
		context = _context;
		dataSource = _dataSource;
		activity = _activity;
		//Impulse or not?
		isImpulseCountry = _isImpulseCountry;		
		// Fills the static inflater from the activity, yet getView inflates with its own inflater
		// taken from the context.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	} 

	//Override BaseAdapter abstract methods
		private Order getFirstElem() {return dataSource.getItem(0);}
		public Order getLastElem() {return dataSource.getItem(dataSource.getCount() - 1);}
		@Override
		public int getCount() {return dataSource.getCount();}
		@Override
		public Order getItem(int position) {return dataSource.getItem(position);}
		/**
		 * Every row reports R.id.Tracking_Tab as its item id, the same for all positions.
		 */
		@Override
		public long getItemId(int position) {return R.id.Tracking_Tab;}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			//Get item
			final Order object = getItem(position);
	 
			//Get view for row item
			View view = convertView;
			if (view == null)
			{
				LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(R.layout.global_tracking_orders_row, null);
			}
			
			//Numbering 
	        view.setId(position);
	         
	        trackingOrderDate = (TextView) view.findViewById(R.id.trackingOrderViewRowDate);
	        trackingOrderDate.setText(IMHelper.localizedDateFromOrderDate(object.getOrderDateStr()));
	        trackingOrderValue = (TextView) view.findViewById(R.id.trackingOrderViewRowValue);
	        // The price goes through IMHelper.localizedFloatFromString with 4 as its second
	        // argument and the date through IMHelper.localizedDateFromOrderDate, so their display
	        // format is set by those helpers.
	        trackingOrderValue.setText(IMHelper.localizedFloatFromString(object.getPrice(), 4));
	        trackingOrderNumber = (TextView) view.findViewById(R.id.trackingOrderViewRowOrderNumber);
	        trackingOrderNumber.setText(object.getOrderNumber());
	        trackingOrderReseller = (TextView) view.findViewById(R.id.trackingOrderViewRowReseller);
	        // The reseller column shows the customer order number.
	        trackingOrderReseller.setText(object.getCustomerOrderNumber());
	        trackingOrderStatus = (TextView) view.findViewById(R.id.trackingOrderViewRowState);
	        // No background is chosen here, so rows keep the background the row layout defines.
	        trackingOrderStatus.setText(object.getStatus());
	 
			return view;
		}
}
