/*
 * Binds shipment records of type IMOrderInfo to list rows for the order info screen, reading count
 * and items through a GlobalTrackingOrderInfoDataSource. It also implements that interface itself,
 * its getCount and getItem forwarding to the wrapped source. Each row shows the carrier, the ETA,
 * a localized invoice date, the invoice id and the order and ship quantities. A carrier button is
 * always visible but enabled only when the record has a non-empty tracking URL, which goes into
 * the button's content description for the activity's loadTrackingUrl to read. Row backgrounds are
 * rounded by position.
 */
package de.sysavel.IMOrder.ui.tracking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.IMOrderInfo;
import de.sysavel.IMOrderGlobal.R;

public class GlobalTrackingOrderInfoActivityListAdapter extends BaseAdapter implements GlobalTrackingOrderInfoDataSource
{
	GlobalTrackingOrderInfoDataSource dataSource;
	Context context;
	private static LayoutInflater inflater = null;

	TextView trackingOrderInfoViewCarrierName = null;
	TextView trackingOrderInfoViewETA = null;
	TextView trackingOrderInfoViewInvoiceDate = null;
	TextView trackingOrderInfoViewInvoiceId = null;
	TextView trackingOrderInfoViewOrderQTY = null;
	TextView trackingOrderInfoViewShipQTY = null;
	Button trackingOrderInfoViewtrackingURL = null; 


	//Constructor
	public GlobalTrackingOrderInfoActivityListAdapter(Context _context, GlobalTrackingOrderInfoDataSource _dataSource)
	{
		context = _context;
		dataSource = _dataSource;
	} 

	//Override BaseAdapter abstract methods
	@Override
	public int getCount() {return dataSource.getCount();}
	@Override
	public IMOrderInfo getItem(int position) {return dataSource.getItem(position);}
	@Override
	public long getItemId(int position) {return 0L;}
	
	/**
	 * Both helpers index the source directly, so they only work while it holds at least one item,
	 * as it does whenever getView runs.
	 */
	private IMOrderInfo getFirstElem() {return dataSource.getItem(0);}
	public IMOrderInfo getLastElem() {return dataSource.getItem(dataSource.getCount() - 1);}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		//Get item
		final IMOrderInfo object = getItem(position);
 
		//Get view for row item
		View view = convertView;

		//Set graphical layout
		if (view == null)
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.global_tracking_order_info_row, null);
		}
		
		//Numbering
        view.setId(position);

		//Carrier name
        trackingOrderInfoViewCarrierName = (TextView) view.findViewById(R.id.trackingOrderInfoViewCarrierName);
        trackingOrderInfoViewCarrierName.setText(object.getCarrierShortName());
        
        //ETA
        trackingOrderInfoViewETA = (TextView) view.findViewById(R.id.trackingOrderInfoViewETA);
        trackingOrderInfoViewETA.setText(object.getETA());
        
        //Invoice date        
        trackingOrderInfoViewInvoiceDate = (TextView) view.findViewById(R.id.trackingOrderInfoViewInvoiceDate);
        // The raw invoice date string is converted by IMHelper.localizedDateFromOrderDate before
        // display, while the ETA above is shown as received.
        String date = IMHelper.localizedDateFromOrderDate(object.getInvoiceDate());        
        trackingOrderInfoViewInvoiceDate.setText(date);
        
        //Invoice ID
        trackingOrderInfoViewInvoiceId = (TextView) view.findViewById(R.id.trackingOrderInfoViewInvoiceId);
        trackingOrderInfoViewInvoiceId.setText(object.getInvoiceId());
        
        //Order QTY
        trackingOrderInfoViewOrderQTY = (TextView) view.findViewById(R.id.trackingOrderInfoViewOrderQTY);
        trackingOrderInfoViewOrderQTY.setText(object.getOrderQuantity() +"");
        
        //Ship QTY
        trackingOrderInfoViewShipQTY = (TextView) view.findViewById(R.id.trackingOrderInfoViewShipQTY);
        trackingOrderInfoViewShipQTY.setText(object.getShipQuantity() +"");

        //Set tracking URL if it exists
        trackingOrderInfoViewtrackingURL = (Button) view.findViewById(R.id.trackingOrderInfoViewtrackingURL);
 		trackingOrderInfoViewtrackingURL.setVisibility(View.VISIBLE);
 		// Disabled first because convertView may be a recycled row whose button was enabled for an
 		// earlier record; it is re-enabled only below.
 		trackingOrderInfoViewtrackingURL.setEnabled(false); 		
 		System.out.println("tracking url" + object.getTrackingUrl());
 		// Null and empty URLs both fall to the "off" drawable and leave the button disabled.
 		if (object.getTrackingUrl() != null && !object.getTrackingUrl().equals(""))
 		{
 			trackingOrderInfoViewtrackingURL.setEnabled(true); 	
 			trackingOrderInfoViewtrackingURL.setContentDescription(object.getTrackingUrl());
 			trackingOrderInfoViewtrackingURL.setBackgroundResource(R.drawable.btn_carrier_on);
 		}
 		else
 		{
 			trackingOrderInfoViewtrackingURL.setBackgroundResource(R.drawable.btn_carrier_off);
 		}
       
		//Background
		if (dataSource.getCount() == 1)
		{
			// A one-row list gets the fully rounded background; with 3 rows, position 0 is top,
			// position 1 plain and position 2 bottom. Matching is by equals, so for duplicate
			// records the first branch that matches wins.
			view.setBackgroundResource(R.drawable.bg_listview_rounded_single);
		}
		else if (getFirstElem().equals(object))
		{
			view.setBackgroundResource(R.drawable.bg_listview_rounded_top);
		}
		else if (getLastElem().equals(object))
		{
			view.setBackgroundResource(R.drawable.bg_listview_rounded_bottom);
		}
		else
		{
			view.setBackgroundResource(R.drawable.bg_listview_rounded);
		}
 
		return view;
	}

	
}
