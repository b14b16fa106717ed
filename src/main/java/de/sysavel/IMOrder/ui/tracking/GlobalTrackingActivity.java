/*
 * Lists tracking groups fetched from the shared IMService and opens TrackingGroup for the group
 * the user taps. The fetch reports through an IMFetchArrayDelegate. On success the activity
 * replaces trackingTypes, refreshes the adapter, which reads through getCount and getItem, and
 * fills a header line from the first group's limits. A progress dialog is shown before the fetch
 * and dismissed by both callbacks.
 */
package de.sysavel.IMOrder.ui.tracking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMListActivity;
import de.sysavel.IMOrder.entities.IMTrackingGroup;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

public class GlobalTrackingActivity extends IMListActivity implements IGlobalTrackingOrderTypeDataSource,  AdapterView.OnItemClickListener {

  ListView lvtracking;
  private ArrayList<IMTrackingGroup> trackingTypes = new ArrayList<IMTrackingGroup>();
  GlobalTrackingOrderTypeListAdapter listAdapter = null;
  Intent i = null;
  public ArrayList<IMTrackingGroup> getTrackingGroups(){
    return trackingTypes;
  }

  public void setTrackingGroups(ArrayList<IMTrackingGroup> orderTypes) {
    this.trackingTypes = orderTypes;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.setContentView(R.layout.global_tracking_view);

    TextView tvHeaderTitle = (TextView) findViewById(R.id.header_title);
    tvHeaderTitle.setText(R.string.headerTitleTracking);
    lvtracking = (ListView) findViewById(R.id.lvtracking);
    lvtracking.setOnItemClickListener(this);
    
    TextView tvTrackingHeaderTitle = (TextView) findViewById(R.id.globalTrackingHeaderTitle);
    tvTrackingHeaderTitle.setText(R.string.tracking_view_list_header);

    showProgressDialog();

    // The success callback calls notifyDataSetChanged on listAdapter, which is only assigned after
    // this call, so the result is expected to arrive after onCreate has returned.
    IMService.sharedInstance().fetchOrderStatus( new IMFetchArrayDelegate() {
      public void fetchFailed() {
    	dismissProgressDialog();
      }
      public void fetchSuccessWithArrayList(ArrayList trackingGroups) {

        dismissProgressDialog();

        // The delegate passes a raw ArrayList, so its elements are taken to be IMTrackingGroup
        // entries.
        setTrackingGroups(trackingGroups);
        listAdapter.notifyDataSetChanged();

        // The header is filled only when at least one group arrived, and its values come from the
        // first entry. For example, with 30 days and 100 records it shows, inside parentheses, the
        // max label, 30, the days label, a slash, 100 and the orders label.
        if(trackingGroups != null && trackingGroups.size() > 0){
          // get max date/number of orders from first array entry
          IMTrackingGroup trackingGroup = (IMTrackingGroup) trackingGroups.get(0);

          TextView tvTrackingHeaderInfo = (TextView) findViewById(R.id.globalTrackingHeaderInfo);
          tvTrackingHeaderInfo.setText("("+getString(R.string.tracking_view_list_header_info_max)+" "+
                  trackingGroup.getNumberOfDays()+" "+
                  getString(R.string.tracking_view_list_header_info_days)+" / "+
                  trackingGroup.getNumberOfRecords()+" "+
                  getString(R.string.tracking_view_list_header_info_orders)+")"); 


        }
      }	
    });
    listAdapter = new GlobalTrackingOrderTypeListAdapter(this, this);
    lvtracking.setAdapter(listAdapter);
    dismissProgressDialog();
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    // Screens opened next use this value as the prefix of their analytics path.
    IMApplication.path = "OrderTracking";
    
  }
  
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The activity is closed when the back key is pressed.
    finish();
  }


  @Override
  protected void onStart() {
    super.onStart();

  }

  public int getCount() {
    return trackingTypes.size();
  }

  public IMTrackingGroup getItem(int i) {
    return trackingTypes.get(i);
  }

  //  AdapterView methods
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    //  position is zero-based
    Intent i = new Intent(this, TrackingGroup.class);

    IMTrackingGroup selectedGroup =getItem(position);
    // The tapped group is handed to TrackingGroup under the key trackingGroup and started with
    // request code 0.
    i.putExtra("trackingGroup", selectedGroup);
    startActivityForResult(i, 0);
  }

}
