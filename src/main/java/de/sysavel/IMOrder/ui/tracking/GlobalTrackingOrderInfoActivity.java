/*
 * Shows the shipment records (IMOrderInfo) of one order in a list, with the activity acting as its
 * own adapter's data source. onCreate sets up the list over an empty collection. onStart then
 * replaces that collection with the "OrderInfo" list carried in the launching intent and tells the
 * adapter to refresh, showing a non-cancelable progress dialog around that step. Navigation goes
 * through TrackingGroup.group: the tracking button opens InfoActivity inside the group's local
 * activity manager, and back presses are handed to the group.
 */
package de.sysavel.IMOrder.ui.tracking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMListActivity;
import de.sysavel.IMOrder.entities.IMOrderInfo;
import de.sysavel.IMOrder.ui.start.InfoActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

public class GlobalTrackingOrderInfoActivity extends IMListActivity implements GlobalTrackingOrderInfoDataSource, AdapterView.OnItemClickListener
{
	//Member
	ListView lvglobaltrackingorderinfo;
	GlobalTrackingOrderInfoActivityListAdapter listAdapter = null;
	Button btnback;
	Button trackingOrderInfoViewtrackingURL = null;
	ArrayList<IMOrderInfo> orderInfos = null;
	ProgressDialog Dialog;	
	//Accessor methods
	public ArrayList<IMOrderInfo> getOrderInfos() {return orderInfos;}
	public void setOrderInfos(ArrayList<IMOrderInfo> orderInfos) {this.orderInfos = orderInfos;}
	
	//Override activity lifecycle
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		//Base implementation
		super.onCreate(savedInstanceState);
        
		//Set content via layout resource
		setContentView(R.layout.global_tracking_order_info_view);
		
		//Set header title
		TextView headerTitle = (TextView)findViewById(R.id.header_title);
		headerTitle.setText(R.string.tracking_order_info_view_title);        

		//Set content  
		lvglobaltrackingorderinfo = (ListView)findViewById(R.id.lvglobaltrackingorderinfo);
		lvglobaltrackingorderinfo.setOnItemClickListener(this);

		// Starts empty so the adapter can call getCount before onStart supplies the real list.
		orderInfos = new ArrayList<IMOrderInfo>();

		//Instantiate list adapter using this as data source
		listAdapter = new GlobalTrackingOrderInfoActivityListAdapter(this, this);
        lvglobaltrackingorderinfo.setAdapter(listAdapter);
        
        //WEB TRENDS 
		// onCreate runs before onResume, so the caption is built from the path as it was before
		// this screen set it.
		WBCallManager.SendOnScreenView(IMApplication.path + "/OrderInfo", "Order Info", "view", null, "Tracking");
	}
    @Override
    protected void onResume()
    {
    	//Base implementation
    	super.onResume();
		// Set on every resume, not only when the screen is first created.
		IMApplication.path = "OrderInfo";		
    }
	
	void startTrackingInfo(String url)
    {
	     // InfoActivity receives the URL under "tracking" and the group name under
	     // "tabbartracking".
	     Intent i = new Intent(this, InfoActivity.class);
	     i.putExtra("tracking", url);
	     i.putExtra("tabbartracking", "TrackingGroup");
	     
	     // The activity is started under the id "Tracking" with FLAG_ACTIVITY_CLEAR_TOP, and its
	     // window's decor view replaces the group's current content.
	     View view = TrackingGroup.group.getLocalActivityManager()
	         .startActivity("Tracking", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
	         .getDecorView();

	     TrackingGroup.group.replaceView(view);
    }
    /**
	 * Load tracking URL
	 * @param view 
	 */
	public void loadTrackingUrl(View view)
	{		
		  //Open the carrier URL stored in the button's content description
		  trackingOrderInfoViewtrackingURL = (Button) view.findViewById(R.id.trackingOrderInfoViewtrackingURL);
		  // View.findViewById also matches the view itself, so this works whether the passed view
		  // is the button or a parent containing it; the description holds the URL that the list
		  // adapter stored there as a String.
		  startTrackingInfo((String)trackingOrderInfoViewtrackingURL.getContentDescription());
	}
	@Override
	public void onBackPressed()
	{
		TrackingGroup.group.back();  
	}
	
	/**
	 * Row taps are ignored here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long itemId)
	{
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		showProgressTab();
		//Retrieve extras
		Intent intent = getIntent();
		Bundle b =intent.getExtras();
		
		// The intent must carry extras holding an "OrderInfo" list; without extras b is null, and
		// a missing list leaves orderInfos null for getCount.
		ArrayList<IMOrderInfo> orderInfo = (ArrayList<IMOrderInfo>)b.getSerializable("OrderInfo");
		setOrderInfos(orderInfo);
		
		//Refresh
		listAdapter.notifyDataSetChanged();
		// Dismissed before onStart returns, because the list is already in place by this point in
		// the same call.
		Dialog.dismiss();

	}
	private void showProgressTab()
	{
		Dialog = new ProgressDialog(TrackingGroup.group);
		// Not cancelable, so the user cannot close it; only the dismiss in onStart does.
		Dialog.setCancelable(false);
		Dialog.setMessage(TrackingGroup.group.getString(R.string.loading_wait));
		Dialog.show(); 
	}
	//Implement GlobalTrackingOrderInfoDataSource
	@Override
	public int getCount()
	{
		return orderInfos.size();
	}
	@Override
	public IMOrderInfo getItem(int i)
	{
		return orderInfos.get(i);
	}

	
}
