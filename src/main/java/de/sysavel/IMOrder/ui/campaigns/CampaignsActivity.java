/*
 * Shows the list of campaigns. onCreate attaches an adapter that reads rows back through this
 * activity's getCount and getItem. Each onStart fetches the campaigns from the shared IMService,
 * showing a progress dialog until the callback runs, then swaps in the new list and refreshes the
 * adapter. Tapping a row opens CampaignsProductsListActivity with the chosen Campaign as the
 * "campaign" extra.
 */
package de.sysavel.IMOrder.ui.campaigns;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.sysavel.IMOrder.common.IMListActivity;
import de.sysavel.IMOrder.entities.Campaign;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

public class CampaignsActivity  extends IMListActivity implements ICampaignsDataSource, AdapterView.OnItemClickListener {
	ListView lvcampaigns;
	private ArrayList<Campaign> campaigns=null;
    CampaignsListAdapter listAdapter=null;
    Intent i = null;

	public ArrayList<Campaign> getCampaigns() {
		return campaigns;
	}

	public void setCampaigns(ArrayList<Campaign> campaigns) {
		this.campaigns = campaigns;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campaigns_list_view);
		
		TextView headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.headerTitleCampaign);
		
		lvcampaigns = (ListView) findViewById(R.id.lvcampaigns);
		lvcampaigns.setOnItemClickListener(this);
		
		// Set to an empty list before the adapter is attached, so getCount returns 0 rather than
		// failing until the first fetch finishes.
		campaigns=new ArrayList<Campaign>();
		listAdapter = new CampaignsListAdapter(this, this);
		
		lvcampaigns.setAdapter(listAdapter);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		finish();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		showProgressDialog();

		// Runs on every start, so coming back from the product list fetches the campaigns again.
		IMService.sharedInstance().fetchCampaigns(new IMFetchArrayDelegate() {
			
			@Override
			public void fetchSuccessWithArrayList(ArrayList _campaigns) {
				dismissProgressDialog();
				// The list reference is replaced, and the adapter reads through getCount and
				// getItem, so notifying it is enough to redraw. On failure the previous list stays
				// on screen.
				CampaignsActivity.this.setCampaigns(_campaigns);
				listAdapter.notifyDataSetChanged();
			}

			@Override
			public void fetchFailed() {
				dismissProgressDialog();
			}
		});
	}

	@Override
	public int getCount() {
		return campaigns.size(); 
	}

	@Override
	public Campaign getItem(int i) {
		return campaigns.get(i);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        Intent intent = new Intent(this, CampaignsProductsListActivity.class);
        Campaign c = getItem(position);
        // Read back with getSerializable under the same "campaign" key in
        // CampaignsProductsListActivity.onStart.
        intent.putExtra("campaign", c);
        startActivityForResult(intent, 0);
	}
}
