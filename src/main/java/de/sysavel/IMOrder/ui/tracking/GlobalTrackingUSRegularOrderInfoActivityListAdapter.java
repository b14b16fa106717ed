/*
 * Adapts regular tracking entries to rows showing the carrier, ETA, invoice date and id, ordered
 * and shipped quantities, and a tracking button. Each getView call fills every field for the
 * position and blanks text containing "null" as well as dates in year 0001. The button opens the
 * URL in InfoActivity inside the TrackingGroup activity group through startTrackingInfo, after the
 * local isNotNullString check.
 */
package de.sysavel.IMOrder.ui.tracking;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.model.OrderDetailsModel;
import de.sysavel.IMOrder.ui.start.InfoActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

public class GlobalTrackingUSRegularOrderInfoActivityListAdapter extends BaseAdapter
{

	/**
	 * Static and shared across instances; it is set from the context whenever a row is inflated.
	 */
	private static LayoutInflater inflater = null;
	Context context;
	private String tag = GlobalTrackingUSOrderInfoActivityListAdapter.class.getSimpleName();
	ArrayList<OrderDetailsModel.OrderLines.TrackingInfo> trackingInfo;
	/**
	 * Row views are overwritten by each getView call and are valid only for the row last bound.
	 */
	TextView trackingOrderInfoViewCarrierName =  null;
	TextView trackingOrderInfoViewETA =  null;
	TextView trackingOrderInfoViewInvoiceDate = null;
	TextView trackingOrderInfoViewInvoiceId = null;
	TextView trackingOrderInfoViewOrderQTY = null;
	TextView trackingOrderInfoViewShipQTY = null;
	Button trackingOrderInfoViewtrackingURL = null;
	
	
	public GlobalTrackingUSRegularOrderInfoActivityListAdapter(Context _context, ArrayList<OrderDetailsModel.OrderLines.TrackingInfo> _trackingInfo) 
	{
		this.context = _context;
		this.trackingInfo = _trackingInfo;
	}

	@Override
	public int getCount() 
	{
		return trackingInfo.size();
	}

	@Override
	public OrderDetailsModel.OrderLines.TrackingInfo getItem(int position) 
	{
		return trackingInfo.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		if(vi == null)
		{
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.global_tracking_order_info_row, null);
		}
			
		vi.setId(position);
		
		trackingOrderInfoViewCarrierName = (TextView) vi.findViewById(R.id.trackingOrderInfoViewCarrierName);
		// Text containing "null" anywhere blanks the carrier name instead of showing it; the ETA
		// below follows the same rule.
		if(trackingInfo.get(position).getCarrierShortName().contains("null"))
		{
			trackingOrderInfoViewCarrierName.setText("");
		}
		else
		{
			trackingOrderInfoViewCarrierName.setText(trackingInfo.get(position).getCarrierShortName());
		}
		
		trackingOrderInfoViewETA  = (TextView) vi.findViewById(R.id.trackingOrderInfoViewETA);
		if(trackingInfo.get(position).getETA().contains("null"))
		{
			trackingOrderInfoViewETA.setText("");
		}
		else
		{
			trackingOrderInfoViewETA.setText(trackingInfo.get(position).getETA());
		}
		
		
		trackingOrderInfoViewInvoiceDate = (TextView) vi.findViewById(R.id.trackingOrderInfoViewInvoiceDate);
		String date = trackingInfo.get(position).getInvoiceDate();
		date=IMHelper.getConvertDateJson(date);
		// year 0001 marks a missing invoice date
		if(date.contains("0001"))
		{
			trackingOrderInfoViewInvoiceDate.setText("");			
		}
		else
		{		
			trackingOrderInfoViewInvoiceDate.setText(date);
		}
		
		trackingOrderInfoViewInvoiceId = (TextView) vi.findViewById(R.id.trackingOrderInfoViewInvoiceId);
		trackingOrderInfoViewInvoiceId.setText(trackingInfo.get(position).getInvoiceId());
		
		trackingOrderInfoViewOrderQTY = (TextView) vi.findViewById(R.id.trackingOrderInfoViewOrderQTY);
		// Concatenating with "" hands setText a String; a numeric quantity passed directly would
		// select setText(int), which treats the number as a resource id.
		trackingOrderInfoViewOrderQTY.setText(""+trackingInfo.get(position).getOrderQuantity());
		
		trackingOrderInfoViewShipQTY = (TextView) vi.findViewById(R.id.trackingOrderInfoViewShipQTY);		
		trackingOrderInfoViewShipQTY.setText(""+trackingInfo.get(position).getShipQuantity());
		
		trackingOrderInfoViewtrackingURL = (Button) vi.findViewById(R.id.trackingOrderInfoViewtrackingURL);
		// Visible and disabled by default, so a recycled row never keeps a previous row's enabled
		// state; only a non-null, non-empty URL enables it with the on background.
		trackingOrderInfoViewtrackingURL.setVisibility(View.VISIBLE);
		trackingOrderInfoViewtrackingURL.setEnabled(false);
		
		System.out.println("tracking url"+trackingInfo.get(position).getTrackingUrl());
		if( (trackingInfo.get(position).getTrackingUrl() != null) && !trackingInfo.get(position).getTrackingUrl().equals("")) {
			trackingOrderInfoViewtrackingURL.setEnabled(true);			
			trackingOrderInfoViewtrackingURL.setContentDescription( trackingInfo.get(position).getTrackingUrl());
			trackingOrderInfoViewtrackingURL.setBackgroundResource(R.drawable.btn_carrier_on);
		}
		else
		{
			trackingOrderInfoViewtrackingURL.setBackgroundResource(R.drawable.btn_carrier_off);
		}
		
		// The handler rechecks the URL with the stricter isNotNullString, so a URL containing
		// "null" enables the button above, but a tap only logs it.
		trackingOrderInfoViewtrackingURL.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				String url=trackingInfo.get(position).getTrackingUrl();
				if(isNotNullString(url))
				{
					startTrackingInfo(url);
				}
				else
				{
					Log.i(tag, " Invalid Tracking URL : " + url);
				}
			}
		});

    	
		return vi;
	}
	
	/**
	 * Returns false for null, for empty text, or for any text containing "null", such as "null" or
	 * "a/nullb". The null test runs before isEmpty, so no method is called on null. Because value
	 * == "" compares references, other empty strings are caught by isEmpty.
	 */
	private boolean isNotNullString(String value)
	{
		boolean isNotNull = true;
		
		if ((value == "") || (value == null))
			isNotNull = false;		
		else
			if (value.isEmpty())
				isNotNull = false;
			else
				if (value.length() <= 0 )
					isNotNull = false;
				else
					if (value.contains("null"))
						isNotNull = false;
		
		return isNotNull;
	}
	
	/**
	 * Starts InfoActivity with the URL under the id "Tracking" in the local activity manager of
	 * TrackingGroup.group, then puts the resulting decor view into the group; the static group
	 * must already exist.
	 */
	void startTrackingInfo(String urlStr)
	{
		Intent intent = new Intent(this.context, InfoActivity.class);
		intent.putExtra("tracking", urlStr);
		intent.putExtra("tabbartracking", "TrackingGroup");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = TrackingGroup.group.getLocalActivityManager().startActivity("Tracking", intent);
		View view =window.getDecorView();
		TrackingGroup.group.replaceView(view);
	
	}

}
