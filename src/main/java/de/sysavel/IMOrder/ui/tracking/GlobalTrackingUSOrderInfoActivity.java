/*
 * Shows tracking details for one order line, reading the entries, shipment method names, order
 * type and Cisco flag from the launching intent in onCreate. For order type "D" without the Cisco
 * flag, only the first regular entry is examined: its ETAs, window days and tracking number or URL
 * select one of five cases. setTrackingCase then switches among a no-information message, an
 * estimated-delivery header and a list. Cisco "D" orders list the Cisco entries with their
 * shipment methods, and any other order type lists the regular entries through the regular-row
 * adapter.
 */
package de.sysavel.IMOrder.ui.tracking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.common.IMListActivity;
import de.sysavel.IMOrder.entities.IMOrderInfo;
import de.sysavel.IMOrder.model.OrderDetailsModel;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

public class GlobalTrackingUSOrderInfoActivity extends IMListActivity implements AdapterView.OnItemClickListener 
{
	TextView header;

	/**
	 * Regular and Cisco entries arrive as serializable intent extras under "TrackingInfo" and
	 * "CiscoTrackingInfo"; orderType and isCiscoOrderType decide which list is shown.
	 */
	ArrayList<OrderDetailsModel.OrderLines.TrackingInfo> listTrackingInfo;
	ArrayList<OrderDetailsModel.CiscoLines.CiscoTrackingInfo> ciscoListTrackingInfo;
	/**
	 * Holds either the Cisco adapter created in onCreate or the regular-list adapter built in
	 * cases 3 to 5 of setTrackingCase.
	 */
	GlobalTrackingUSOrderInfoActivityListAdapter listAdapter = null;
	GlobalTrackingUSRegularOrderInfoActivityListAdapter listRegualarAdapter = null;

	TextView globalTrackingHeader1;	
	TextView globalTrackingHeader2;	
	TextView globalTrackingSubHeader;	
	ListView lvglobaltrackingorderinfo;
	LinearLayout noTrackingInfoLayout;
	LinearLayout estimatedDeliveryLayout;
	String Expected_ETA=null;;
	String Estimated_ETA=null;;
	String formattedDate;
	String Early_Window_Day=null;;
	String Late_Window_Day=null;;
	String Tracking_Number=null;;
	String Tracking_URL=null;;
	/**
	 * Built as "+late/-early", so a late window of 2 and an early window of 1 give "+2/-1"; it is
	 * shown next to formattedDate in cases 2 and 3.
	 */
	String windowDays=null;
	/**
	 * Shipment method names are matched to the Cisco entries by position, so this list needs at
	 * least as many items as ciscoListTrackingInfo.
	 */
	ArrayList<String> shipmentInfo=null;
	String orderType=null;
	Boolean isCiscoOrderType=false;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.global_cart_order_detail_view);
		 // The cast checks only that the extra is an ArrayList; the element type is assumed, and a
		 // mismatch fails later when an element is read.
		 listTrackingInfo = (ArrayList<OrderDetailsModel.OrderLines.TrackingInfo>)getIntent().getSerializableExtra("TrackingInfo");
		 ciscoListTrackingInfo = (ArrayList<OrderDetailsModel.CiscoLines.CiscoTrackingInfo>)getIntent().getSerializableExtra("CiscoTrackingInfo");
		 shipmentInfo=(ArrayList<String>)getIntent().getSerializableExtra("ShipmentMethods");
		    
		    Intent intent = getIntent();
		    Bundle extras = intent.getExtras();
		 // Without extras, orderType and isCiscoOrderType keep their defaults; getBoolean yields
		 // false when "IsCiscoOrder" is absent.
		 if (extras != null) 
		    {
		      orderType = getIntent().getExtras().getString("OrderType");
		      isCiscoOrderType=getIntent().getExtras().getBoolean("IsCiscoOrder");
		    }
		 header = (TextView)findViewById(R.id.header_title);
	  globalTrackingHeader1=(TextView)findViewById(R.id.globalTrackingHeader1);
	  globalTrackingHeader2=(TextView)findViewById(R.id.globalTrackingHeader2);
	  globalTrackingSubHeader=(TextView)findViewById(R.id.globalTrackingSubHeader);
	  noTrackingInfoLayout=(LinearLayout)findViewById(R.id.ll1);
	  estimatedDeliveryLayout=(LinearLayout)findViewById(R.id.ll2);
	  lvglobaltrackingorderinfo = (ListView)findViewById(R.id.lvglobalcartorderdetails);
	  lvglobaltrackingorderinfo.setOnItemClickListener(this);

	  header.setText(R.string.tracking_order_info_view_title);
	  if(orderType.equals("D") && !isCiscoOrderType)
		{
		  	// Cleared if reading the first entry or converting its date throws, for example when a
		  	// getter returns null; the check below then falls to case 1.
		  	boolean isTrackingInfo=true;
		
			try{
				// The literal text "null" marks an absent estimated ETA; only a present one is
				// converted and paired with the window days.
				if(listTrackingInfo.size() > 0&&!listTrackingInfo.get(0).getEstimatedETA().equals("null"))
				{
					String date = listTrackingInfo.get(0).getEstimatedETA();
				
					formattedDate =IMHelper.getConvertDateJson(date);
					windowDays="+"+listTrackingInfo.get(0).getLateWindowDay()+"/-"+ listTrackingInfo.get(0).getEarlyWindowDay();
				}
			}
			catch(Exception e){
				isTrackingInfo=false;
			}
		// Only entry 0 decides, with cases tested in order 1 to 5. In the conditions, text
		// containing "null" counts as missing, and a tracking number or URL counts as present
		// through IMHelper.isNotNullString after trim. Case 1 checks only the tracking number,
		// while case 2 needs both number and URL missing. For example, an estimated ETA and both
		// window days plus a URL give case 3. If no condition holds, setTrackingCase is not called
		// and the views keep their layout state.
		if(listTrackingInfo.size() > 0&&isTrackingInfo)
			{
				// no ETA, no estimated delivery, no tracking number
				if(listTrackingInfo.get(0).getExpectedETA().contains("null")&& listTrackingInfo.get(0).getEstimatedETA().contains("null")
				&&listTrackingInfo.get(0).getEarlyWindowDay().contains("null")&&listTrackingInfo.get(0).getLateWindowDay().contains("null")&&
				 IMHelper.isNullString(listTrackingInfo.get(0).getTrackingNumber().trim())
					

				)
				  setTrackingCase(1);
				
			// estimated delivery window only, no tracking number or URL
			else if(listTrackingInfo.get(0).getExpectedETA().contains("null")&& !listTrackingInfo.get(0).getEstimatedETA().contains("null")&&!listTrackingInfo.get(0).getEarlyWindowDay().contains("null")&&!listTrackingInfo.get(0).getLateWindowDay().contains("null")&& 
					IMHelper.isNullString(listTrackingInfo.get(0).getTrackingNumber().trim())&& IMHelper.isNullString(listTrackingInfo.get(0).getTrackingUrl().trim()))
				setTrackingCase(2);
			// estimated delivery window with tracking number or URL
			else if(listTrackingInfo.get(0).getExpectedETA().contains("null")&& !listTrackingInfo.get(0).getEstimatedETA().contains("null")&&!listTrackingInfo.get(0).getEarlyWindowDay().contains("null")&&!listTrackingInfo.get(0).getLateWindowDay().contains("null")&& 
					(IMHelper.isNotNullString(listTrackingInfo.get(0).getTrackingNumber().trim())||IMHelper.isNotNullString(listTrackingInfo.get(0).getTrackingUrl().trim()))
				 
				
					)
				setTrackingCase(3);
			// tracking number or URL only
			else if(listTrackingInfo.get(0).getExpectedETA().contains("null")&& listTrackingInfo.get(0).getEstimatedETA().contains("null")&&listTrackingInfo.get(0).getEarlyWindowDay().contains("null")&&
			listTrackingInfo.get(0).getLateWindowDay().contains("null")&&	(IMHelper.isNotNullString(listTrackingInfo.get(0).getTrackingNumber().trim())||IMHelper.isNotNullString(listTrackingInfo.get(0).getTrackingUrl().trim())))
				setTrackingCase(4);
			// expected ETA with tracking number or URL
			else if(!listTrackingInfo.get(0).getExpectedETA().contains("null")&& listTrackingInfo.get(0).getEstimatedETA().contains("null")&&listTrackingInfo.get(0).getEarlyWindowDay().contains("null")&&
			listTrackingInfo.get(0).getLateWindowDay().contains("null")&&( IMHelper.isNotNullString(listTrackingInfo.get(0).getTrackingNumber().trim()) 
						||IMHelper.isNotNullString(listTrackingInfo.get(0).getTrackingUrl().trim())))
				setTrackingCase(5);
			
			}
		else
			setTrackingCase(1);
		}
	  else if(orderType.equals("D")&&isCiscoOrderType)
	  {
			// Cisco orders skip case selection and always show the list, using the three-argument
			// adapter that reads shipment methods by position.
			noTrackingInfoLayout.setVisibility(View.GONE);
			estimatedDeliveryLayout.setVisibility(View.GONE);
			lvglobaltrackingorderinfo.setVisibility(View.VISIBLE);
		    
		    listAdapter = new GlobalTrackingUSOrderInfoActivityListAdapter(GlobalTrackingUSOrderInfoActivity.this, ciscoListTrackingInfo, shipmentInfo);
		    lvglobaltrackingorderinfo.setAdapter(listAdapter);
	  }
	  else{
			// Any order type other than "D" lists every regular entry through the regular-row
			// adapter, also without case selection.
			noTrackingInfoLayout.setVisibility(View.GONE);
			estimatedDeliveryLayout.setVisibility(View.GONE);
			lvglobaltrackingorderinfo.setVisibility(View.VISIBLE);
		    
		    listRegualarAdapter = new GlobalTrackingUSRegularOrderInfoActivityListAdapter(GlobalTrackingUSOrderInfoActivity.this, listTrackingInfo);
		    lvglobaltrackingorderinfo.setAdapter(listRegualarAdapter);
	  }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
		
	}
	/**
	 * Each case sets which of three areas is visible: the no-information layout, the
	 * estimated-delivery layout, or the list. Cases 3 to 5 also bind the regular entries to the
	 * two-argument adapter. The default branch repeats case 1, and cases 4 and 5 do the same work.
	 */
	private void setTrackingCase(int i)
	{
		switch(i)
		{
		case 1:
			noTrackingInfoLayout.setVisibility(View.VISIBLE);
			estimatedDeliveryLayout.setVisibility(View.GONE);
			lvglobaltrackingorderinfo.setVisibility(View.GONE);
		    globalTrackingHeader1.setText("There is no tracking information for this order line.\r\n" +
		    										"Please come.");
			break;
		case 2:
			noTrackingInfoLayout.setVisibility(View.GONE);
			estimatedDeliveryLayout.setVisibility(View.VISIBLE);
			lvglobaltrackingorderinfo.setVisibility(View.GONE);
			// formattedDate and windowDays are filled only inside onCreate's try block, so cases 2 and
			// 3 depend on that block having run first.
			globalTrackingHeader2.setText("Estimated Delivery: "+formattedDate);
			globalTrackingSubHeader.setText("*Usually delivers "+windowDays+" days from Estiamted Delivery");
			break;
		case 3:
			noTrackingInfoLayout.setVisibility(View.GONE);
			estimatedDeliveryLayout.setVisibility(View.VISIBLE);
			globalTrackingHeader2.setText("Estimated Delivery: "+formattedDate);
			globalTrackingSubHeader.setText("*Usually delivers "+windowDays+" days from Estiamted Delivery");
			// Case 3 fills the estimated-delivery header and also binds the list, since its entry
			// carries a tracking number or URL.
			listAdapter = new GlobalTrackingUSOrderInfoActivityListAdapter(GlobalTrackingUSOrderInfoActivity.this, listTrackingInfo);
		    lvglobaltrackingorderinfo.setAdapter(listAdapter);
			break;
		case 4:
			noTrackingInfoLayout.setVisibility(View.GONE);
			estimatedDeliveryLayout.setVisibility(View.GONE);
			listAdapter = new GlobalTrackingUSOrderInfoActivityListAdapter(GlobalTrackingUSOrderInfoActivity.this, listTrackingInfo);
		    lvglobaltrackingorderinfo.setAdapter(listAdapter);
			break;
		case 5:
			noTrackingInfoLayout.setVisibility(View.GONE);
			estimatedDeliveryLayout.setVisibility(View.GONE);
			listAdapter = new GlobalTrackingUSOrderInfoActivityListAdapter(GlobalTrackingUSOrderInfoActivity.this, listTrackingInfo);
		    lvglobaltrackingorderinfo.setAdapter(listAdapter);
			break;
		default:
			noTrackingInfoLayout.setVisibility(View.VISIBLE);
			estimatedDeliveryLayout.setVisibility(View.GONE);
			lvglobaltrackingorderinfo.setVisibility(View.GONE);
		    globalTrackingHeader1.setText("There is no tracking information for this order line.\r\n" +
		    										"Please come.");
			break;
		}
	}

	public int getCount() {
		return 0;
	}

	public IMOrderInfo getItem(int position) {
		return null;
	}

}
