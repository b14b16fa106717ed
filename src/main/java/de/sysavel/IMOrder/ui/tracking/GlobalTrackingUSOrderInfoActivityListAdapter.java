/*
 * Adapts tracking entries to list rows in one of two modes fixed by the constructor. The
 * two-argument form binds regular entries, while the three-argument form binds Cisco entries with
 * a parallel list of shipment method names and sets isCiscoOrder. getView fills the carrier or
 * shipment method, the expected ETA for regular rows, the tracking number and a tracking button.
 * Tapping the button opens the URL in InfoActivity inside the TrackingGroup activity group.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.model.OrderDetailsModel;
import de.sysavel.IMOrder.ui.start.InfoActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

public class GlobalTrackingUSOrderInfoActivityListAdapter extends BaseAdapter
{

	/**
	 * Static, so it is shared by every adapter instance; it is reassigned from the context
	 * whenever a fresh row is inflated.
	 */
	private static LayoutInflater inflater = null;
	Context context;
	private String tag = GlobalTrackingUSOrderInfoActivityListAdapter.class.getSimpleName();
	ArrayList<OrderDetailsModel.OrderLines.TrackingInfo> trackingInfo;
	ArrayList<OrderDetailsModel.CiscoLines.CiscoTrackingInfo> ciscoTrackingInfo;
	/**
	 * Row views are stored in fields and overwritten on each getView call, so disableETAView acts
	 * on the row most recently looked up.
	 */
	TextView tvfedexground = null;
	TextView tvexpectedETA =  null;
	TextView tvexpectedETAValue = null;
	ImageView ibOrderInfoViewtrackingURL = null;
	RelativeLayout llOrderInfoViewtrackingURL = null;
	TextView tvtrackingNumber = null;
	Boolean isCiscoOrder= false;
	ArrayList<String> ciscoShipmentMethods=null;
	
	public GlobalTrackingUSOrderInfoActivityListAdapter(Context _context, ArrayList<OrderDetailsModel.OrderLines.TrackingInfo> _trackingInfo) 
	{
		this.context = _context;
		this.trackingInfo = _trackingInfo;
	}
	
	
	public GlobalTrackingUSOrderInfoActivityListAdapter(Context _context, ArrayList<OrderDetailsModel.CiscoLines.CiscoTrackingInfo> _ciscoTrackingInfo,ArrayList<String> shipmentInfo) 
	{
		this.context = _context;
		this.ciscoTrackingInfo = _ciscoTrackingInfo;
		this.isCiscoOrder = true;
		this.ciscoShipmentMethods=shipmentInfo;
	}

	@Override
	public int getCount() 
	{
		// The mode flag picks the backing list; the constructor for the other mode leaves this
		// mode's list unset, so only the mode's own list is read.
		return isCiscoOrder?ciscoTrackingInfo.size():trackingInfo.size();
	}

	@Override
	public OrderDetailsModel.OrderLines.TrackingInfo getItem(int position) 
	{
		// Reads only the regular list; Cisco entries are read through getCiscoItem.
		return trackingInfo.get(position);
	}

	public OrderDetailsModel.CiscoLines.CiscoTrackingInfo getCiscoItem(int position)
	{
		return ciscoTrackingInfo.get(position);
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
			// When convertView is supplied the row is reused, so each view state below is set
			// again for every position.
			vi = inflater.inflate(R.layout.global_cart_order_info_row, null);
		}
			
		vi.setId(position);
		
		tvfedexground = (TextView) vi.findViewById(R.id.tvfedexground);		
		tvtrackingNumber  = (TextView) vi.findViewById(R.id.tvtrackingNumber);
		
		tvexpectedETA = (TextView) vi.findViewById(R.id.tvexpectedETA);
		tvexpectedETAValue  = (TextView) vi.findViewById(R.id.tvexpectedETAValue);
		
		ibOrderInfoViewtrackingURL = (ImageView) vi.findViewById(R.id.ibOrderInfoViewtrackingURL);
		llOrderInfoViewtrackingURL = (RelativeLayout)vi.findViewById(R.id.llOrderInfoViewtrackingURL); 
		String url;
		String trackingNo;
		
		if(isCiscoOrder)
		{
			tvfedexground .setText(ciscoShipmentMethods.get(position));
			url=ciscoTrackingInfo.get(position).getTrackingUrl();
			trackingNo=ciscoTrackingInfo.get(position).getTrackingNumber();
		}
		else
		{
			tvfedexground .setText(trackingInfo.get(position).getCarrierShortName());
			String date = trackingInfo.get(position).getExpectedETA();
			date=IMHelper.getConvertDateJson(date);
			tvexpectedETAValue.setText(date);		
			url=trackingInfo.get(position).getTrackingUrl();
			trackingNo=trackingInfo.get(position).getTrackingNumber();
		}
    	
		// The listener reads the URL again by position when tapped; only a non-empty URL opens,
		// and any other value is logged.
		ibOrderInfoViewtrackingURL.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				String url;
				if(isCiscoOrder)
				{
					
					url=ciscoTrackingInfo.get(position).getTrackingUrl();
					
				}
				else
				{
					url=trackingInfo.get(position).getTrackingUrl();
				}
				if(IMHelper.isNotNullString(url))
				{
					startTrackingInfo(url);
				}
				else
				{
					Log.i(tag, " Invalid Tracking URL : " + url);			
				}
			}
		});
		
		if (isCiscoOrder)
		{ disableETAView(); }
		else
			if(IMHelper.isNullString(trackingInfo.get(0).getExpectedETA()))
			 { disableETAView(); }
		
		llOrderInfoViewtrackingURL.setVisibility(View.VISIBLE);
		// A usable URL enables the button with the on image and stores the URL as its content
		// description; otherwise the button is disabled and shows the off image.
		if(IMHelper.isNotNullString(url))
		{
			ibOrderInfoViewtrackingURL.setEnabled(true);				
			ibOrderInfoViewtrackingURL.setContentDescription(url);
			ibOrderInfoViewtrackingURL.setImageResource(R.drawable.btn_carrier_on);
		}
		else
		{
			ibOrderInfoViewtrackingURL.setEnabled(false);
			ibOrderInfoViewtrackingURL.setImageResource(R.drawable.btn_carrier_off);
		}
		
		tvtrackingNumber.setVisibility(View.VISIBLE);
		// A missing tracking number shows the not-available string resource instead.
		if(IMHelper.isNotNullString(trackingNo))
		{
			tvtrackingNumber.setText(trackingNo);
		}
		else
		{
			tvtrackingNumber.setText(R.string.txtTrackingNumNotAvailable);
		}
    	
		return vi;
	}
	
	private void disableETAView()
	{
		tvexpectedETA.setVisibility(View.GONE);
		tvexpectedETAValue.setVisibility(View.GONE);
	}
	
	/**
	 * Starts InfoActivity under the id "Tracking" in the static TrackingGroup.group, which must
	 * already be set, then swaps its decor view into the group. FLAG_ACTIVITY_CLEAR_TOP makes the
	 * local activity manager replace an existing "Tracking" activity.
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
