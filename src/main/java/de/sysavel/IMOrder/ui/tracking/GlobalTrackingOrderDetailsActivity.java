/*
 * Shows the details of one tracked order inside the tracking group. onStart reads the "Order"
 * extra, shows a progress dialog and asks IMService for the details with two callbacks. The array
 * callback stores an IMOrderObj and its positions, which listAdapter reads back through getCount
 * and getItem. The JSON callback stores an OrderDetailsModel, puts a JSON adapter on the list and
 * sets up the shipment tracking button. The country id ("USA" or "CA" versus any other), and
 * whether the JSON model is set, decide which object fills the header and where a row click leads;
 * every screen change goes through TrackingGroup.group.
 */
package de.sysavel.IMOrder.ui.tracking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.common.IMListActivity;
import de.sysavel.IMOrder.entities.IMOrderObj;
import de.sysavel.IMOrder.entities.IMOrderPosition;
import de.sysavel.IMOrder.entities.Order;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMFetchJsonOrderDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.model.OrderDetailsModel;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class GlobalTrackingOrderDetailsActivity extends IMListActivity implements IGlobalTrackingOrderDetailsDataSource,
		                                                                           AdapterView.OnItemClickListener
{
	
	/**
	 * Created anew by showProgressTab on each onStart and not cancelable, so it stays up until a
	 * success or failure callback dismisses it.
	 */
	ProgressDialog Dialog;
	/**
	 * Created only for countries other than USA and CA, and it reads rows through this activity as
	 * its data source.
	 */
	GlobalTrackingOrderDetailsListAdapter listAdapter = null;
	GlobalTrackingOrderDetailsJSONListAdapter JSONlistAdapter = null;
	Button btnback;
	TextView trackingOrderDetailsViewHeaderRowDate = null;
	TextView trackingOrderDetailsViewHeaderRowReseller = null;
	TextView trackingOrderDetailsViewHeaderRowOrderId = null;
	TextView trackingOrderDetailsViewHeaderRowTransactionId = null;
	TextView trackingOrderDetailsViewHeaderRowStatus = null;
	TextView trackingHeaderTitle = null;
	/**
	 * Copied from the "Order" extra in onStart and shown in the header on both country paths.
	 */
	String orderStatus = "";
	/**
	 * Stays null until the JSON callback runs; onItemClick uses null to choose the position-based
	 * path.
	 */
	OrderDetailsModel imOrderDetailsModel = null;
	
	private IMOrderObj order = null;
	/**
	 * Starts empty, so getCount returns 0 before any fetch has finished.
	 */
	private ArrayList<IMOrderPosition> orderpositions = new ArrayList<IMOrderPosition>();
	
	public IMOrderObj getOrder() {
		return order;
	}
	
	public void setOrder(IMOrderObj order) {
		this.order = order;
	}
	
	public ArrayList<IMOrderPosition> getOrderpositions() {
		return orderpositions;
	}
	
	public void setOrderpositions(ArrayList<IMOrderPosition> orderpositions) {
		this.orderpositions = orderpositions;
	}
	
    ListView lvglobaltrackingorderdetails;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.global_tracking_orders_details_view);
		TextView Header = (TextView) findViewById(R.id.header_title);
		Header.setText(R.string.tracking_order_details_view_header);
		
		TextView globalTrackingOrderDetailsHeaderTitle  = (TextView) findViewById(R.id.globalTrackingOrderDetailsHeaderTitle);	
		globalTrackingOrderDetailsHeaderTitle.setText(R.string.tracking_order_details_view_info_header);
		lvglobaltrackingorderdetails = (ListView) findViewById(R.id.lvglobaltrackingorderdetails);
		lvglobaltrackingorderdetails.setOnItemClickListener(this);
		
		// For USA and CA no adapter is set here; the JSON callback sets its own adapter when it
		// runs.
		if(IMApplication.sharedInstance().getCountry().getCountryId().equals("USA") ||
		   IMApplication.sharedInstance().getCountry().getCountryId().equals("CA")){
		
		} else {
			listAdapter = new GlobalTrackingOrderDetailsListAdapter(this,this);
		    lvglobaltrackingorderdetails.setAdapter(listAdapter);
		}
		
		shipmentTrackingInfo = (Button)findViewById(R.id.btn_ShipmentTrackingInformation);
		
		shipmentTrackingInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Gathers one shipment method per line, in line order and with duplicates kept, so
				// three lines give three entries.
				ArrayList<String> ShipmentMethods = new ArrayList<String>();
				for (int i = 0; i < imOrderDetailsModel.getCiscoLinesList().size(); i++) {
					ShipmentMethods.add(imOrderDetailsModel.getCiscoLinesList().get(i).getShipmentMethod());
				}

				Intent intent = new Intent(v.getContext(), GlobalTrackingUSOrderInfoActivity.class);
				intent.putExtra("CiscoTrackingInfo", ciscoTrackingInfoList);
				intent.putExtra("OrderType", imOrderDetailsModel.getOrderType());
				intent.putExtra("IsCiscoOrder", imOrderDetailsModel.getIsCiscoOrder());
				intent.putExtra("ShipmentMethods", ShipmentMethods);

				// Starts the target under the id "Tracking" in the group's local activity manager
				// with CLEAR_TOP, then shows its decor view in place of this one; onItemClick and
				// callRegularOrder use the same steps.
				View view = TrackingGroup.group.getLocalActivityManager().startActivity("Tracking", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				TrackingGroup.group.replaceView(view);
			} });
		
	    /** Record View */
		WBCallManager.SendOnScreenView(IMApplication.path + "/OrderDetails", "Order Details","view", null, "Tracking");
	
	}
	
	@Override
	protected void onResume() {
	
		super.onResume();
		
		    // onCreate has already sent its screen view by this point, so that call used whatever
		    // path held before this assignment.
		    IMApplication.path = "OrderDetails";
	}
	
	@Override
	public void onBackPressed() {
		// Back goes to the hosting group instead of closing this embedded activity.
		TrackingGroup.group.back();
	}
		
	/**
	 * Looks up the header views again on every call. It must run only after the callback for the
	 * current country has set its object: the JSON model for USA and CA, and the IMOrderObj for
	 * other countries.
	 */
	public void fillOrderHeader(){
		trackingOrderDetailsViewHeaderRowDate = (TextView)getWindow().getDecorView().findViewById(R.id.trackingOrderDetailsViewHeaderRowDate);
		trackingOrderDetailsViewHeaderRowReseller = (TextView)getWindow().getDecorView().findViewById(R.id.trackingOrderDetailsViewHeaderRowReseller);
		trackingOrderDetailsViewHeaderRowOrderId = (TextView)getWindow().getDecorView().findViewById(R.id.trackingOrderDetailsViewHeaderRowOrderId);
		trackingOrderDetailsViewHeaderRowTransactionId = (TextView)getWindow().getDecorView().findViewById(R.id.trackingOrderDetailsViewHeaderRowTransactionId);
		trackingOrderDetailsViewHeaderRowStatus = (TextView)getWindow().getDecorView().findViewById(R.id.trackingOrderDetailsViewHeaderRowStatus);

		if(IMApplication.sharedInstance().getCountry().getCountryId().equals("USA") ||
		   IMApplication.sharedInstance().getCountry().getCountryId().equals("CA")){
			
			trackingOrderDetailsViewHeaderRowDate.setText(imOrderDetailsModel.getOrderDate());
			trackingOrderDetailsViewHeaderRowReseller.setText(imOrderDetailsModel.getCustomerPO());
			trackingOrderDetailsViewHeaderRowOrderId.setText(imOrderDetailsModel.getOrderId());
			trackingOrderDetailsViewHeaderRowTransactionId.setText(imOrderDetailsModel.getTransId());
			trackingOrderDetailsViewHeaderRowStatus.setText(orderStatus);
	
		} else {
			trackingOrderDetailsViewHeaderRowDate.setText(getOrder().getOrderDate());
			trackingOrderDetailsViewHeaderRowReseller.setText(getOrder().getCustomerPO());
			trackingOrderDetailsViewHeaderRowOrderId.setText(getOrder().getOrderId());
			trackingOrderDetailsViewHeaderRowTransactionId.setText(getOrder().getTransactionId());
			trackingOrderDetailsViewHeaderRowStatus.setText(orderStatus);
		}		
    
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so each return to the screen fetches again; the extras must hold a
		// serializable "Order".
		Order order = (Order) getIntent().getExtras().getSerializable("Order");
		orderStatus = order.getStatus();
		this.showProgressTab();
		IMService.sharedInstance().fetchOrderDetails(order,
				// Fetch Finished successfully
				new IMFetchArrayDelegate()
				{
					@Override
					public void fetchSuccessWithArrayList(ArrayList products)
					{
						// Only the first element of the result is used as the order.
						IMOrderObj orderObj = (IMOrderObj) products.get(0);
						setOrder(orderObj);
																		
						ArrayList<IMOrderPosition> orderPos = getOrder().getOrderPositions();
						setOrderpositions(orderPos);
						fillOrderHeader();
						// Makes the adapter read getCount and getItem again, now against the new
						// positions.
						listAdapter.notifyDataSetChanged();
						Dialog.dismiss();						
					}
					
					@Override
					public void fetchFailed()
					{
						Dialog.dismiss();
					}
				},
				new IMFetchJsonOrderDelegate()
				{
					@Override
					public void fetchSuccessWithJsonOrder(OrderDetailsModel order)
					{
						imOrderDetailsModel = order;
						
						fillOrderHeader();
						
						JSONlistAdapter = new GlobalTrackingOrderDetailsJSONListAdapter(getApplicationContext(),imOrderDetailsModel.getLinesList(), imOrderDetailsModel.getIsCiscoOrder());
						lvglobaltrackingorderdetails.setAdapter(JSONlistAdapter);
						
						LinearLayout lyt_ShipmentTrackingInformation = (LinearLayout) findViewById(R.id.lyt_ShipmentTrackingInformation);
						
						// The layout is shown only when getIsCiscoOrder is true, and the list is
						// rebuilt only then; the button is enabled only when the list holds at
						// least one entry.
						if(imOrderDetailsModel.getIsCiscoOrder())
						{
							generateCiscoTrackingInfoList();
							lyt_ShipmentTrackingInformation.setVisibility(View.VISIBLE);	
						}
						else
						{
							lyt_ShipmentTrackingInformation.setVisibility(View.GONE);
						}
						
						if(ciscoTrackingInfoList.size() > 0){
							setButtonShipmentTrackingInfo(true);
						}else{
							setButtonShipmentTrackingInfo(false);
						}
						
						Dialog.dismiss();	
					}
					
					@Override
					public void fetchJsonOrderFailed()
					{
						Dialog.dismiss();
					}
				});
		
	}
	
	private void showProgressTab()
	{
		// The dialog is attached to the hosting group activity rather than to this embedded one.
		Dialog = new ProgressDialog(TrackingGroup.group);
		Dialog.setCancelable(false);
		Dialog.setMessage(TrackingGroup.group.getString(R.string.loading_wait));

		Dialog.show();
	}
	
	@Override
	public int getCount() {		
		// getCount and getItem serve listAdapter through IGlobalTrackingOrderDetailsDataSource and
		// are backed by the stored positions.
		return orderpositions.size();
	}
	
	@Override
	public IMOrderPosition getItem(int position) {
		return orderpositions.get(position);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
		// With no JSON model, the click opens the position info. With a model whose
		// getIsCiscoOrder is false, USA and CA open that line's tracking info and other countries
		// open the position info. With getIsCiscoOrder true, the click does nothing.
		if(imOrderDetailsModel != null){
			if(imOrderDetailsModel.getIsCiscoOrder() == false)
			{
				if(IMApplication.sharedInstance().getCountry().getCountryId().equals("USA") ||
				   IMApplication.sharedInstance().getCountry().getCountryId().equals("CA")){
				   
					String sku="";
				
					// Any exception from the lookup or the trim, such as a null SKU, leaves an
					// empty SKU, so that row click does nothing.
					try {
						sku = imOrderDetailsModel.getLinesList().get(position).getSku().trim();
					} catch (Exception e) {
						sku = "";
					}
			
					if(IMHelper.isNotNullString(sku)) {
						ArrayList<OrderDetailsModel.OrderLines.TrackingInfo> listTrackingInfo = imOrderDetailsModel.getLinesList().get(position).getTrackingInfoList();
					
						Intent intent = new Intent(this, GlobalTrackingUSOrderInfoActivity.class);
						intent.putExtra("TrackingInfo", listTrackingInfo);
						intent.putExtra("OrderType",imOrderDetailsModel.getOrderType());
						intent.putExtra("IsCiscoOrder", imOrderDetailsModel.getIsCiscoOrder());

						View viewGlobal = TrackingGroup.group.getLocalActivityManager().startActivity("Tracking", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
						TrackingGroup.group.replaceView(viewGlobal);
					}
				   
				   } else {
					   callRegularOrder(position);
				   }			
			}
	    } else {
	    	   callRegularOrder(position);
	    }
		
		
	}
	
	private void callRegularOrder(int position){
		// Opens the info screen only when the position has at least one order info; an empty list
		// means no navigation. The position must be within orderpositions.
		Intent intent = new Intent(this, GlobalTrackingOrderInfoActivity.class);
		IMOrderPosition pos = this.getItem(position);
		
		if (pos.getOrderInfos().size() > 0)
		{
			intent.putExtra("OrderInfo", pos.getOrderInfos());
			
			View view = TrackingGroup.group.getLocalActivityManager().startActivity("Tracking", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			TrackingGroup.group.replaceView(view);
		}
		
	}
	
	/*
	 * Shipment Tracking Info implementation
	*/
	private ArrayList<OrderDetailsModel.CiscoLines.CiscoTrackingInfo> ciscoTrackingInfoList = new ArrayList<OrderDetailsModel.CiscoLines.CiscoTrackingInfo>();
	
	Button shipmentTrackingInfo;
	
	/* Shipment Tracking Info ----- start */
		private void setButtonShipmentTrackingInfo(boolean isAvailable){
			// Enabled shows a blue button with the available text; disabled shows a gray one with
			// the no-information text.
			if(isAvailable==true){
				shipmentTrackingInfo.setEnabled(true);
				shipmentTrackingInfo.setBackgroundColor(Color.BLUE);
				shipmentTrackingInfo.setText(R.string.txtViewShipmentTrackingInformation);
			}else{
				shipmentTrackingInfo.setEnabled(false);
				shipmentTrackingInfo.setBackgroundColor(Color.GRAY);
				shipmentTrackingInfo.setText(R.string.txtNoShipmentTrackingInformation);
			}
		}
	
	private void generateCiscoTrackingInfoList(){
		// Flattens the tracking entries of all Cisco lines in order into the emptied list, so a
		// fetch again on return does not repeat them. For example, lines with 2 and 1 entries give 3.
		ciscoTrackingInfoList.clear();
		for(int i=0 ; i<imOrderDetailsModel.getCiscoLinesCount() ; i++){
			for(int j=0 ; j<imOrderDetailsModel.getCiscoLinesList().get(i).getCiscoTrackingInfoList().size() ; j++){
				ciscoTrackingInfoList.add(imOrderDetailsModel.getCiscoLinesList().get(i).getCiscoTrackingInfoList().get(j));
			}
		}
	}
	
	/* Shipment Tracking Info ----- end */
}
