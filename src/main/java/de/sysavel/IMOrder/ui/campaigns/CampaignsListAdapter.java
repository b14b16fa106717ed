/*
 * Draws one row per campaign from an ICampaignsDataSource. Each row shows the campaign name and an
 * icon picked by matching the campaign's type string. It also gets a rounded background that
 * depends on where the row sits in the list. First and last rows are found by comparing names with
 * the data source's first and last items, not by position.
 */
package de.sysavel.IMOrder.ui.campaigns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.sysavel.IMOrder.entities.Campaign;
import de.sysavel.IMOrderGlobal.R;

public class CampaignsListAdapter extends BaseAdapter {
	/**
	 * Static and reassigned each time a row has to be inflated.
	 */
	private static LayoutInflater inflater = null;
	Context context;
	ICampaignsDataSource dataSource;
	TextView campaignName;
	
	public CampaignsListAdapter(Context _context, ICampaignsDataSource _dataSource) {
		context = _context;
		dataSource = _dataSource;
	}
	
	private Campaign getFirstElem() {
		return dataSource.getItem(0);
	}
	
	public Campaign getLastElem() {
		return dataSource.getItem(dataSource.getCount() - 1);
	}

	@Override
	public int getCount() {
		return dataSource.getCount();
	}

	@Override
	public Campaign getItem(int position) {
		return dataSource.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vu = convertView;
		if(vu == null) {
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vu = inflater.inflate(R.layout.campaign_row, null);
		}
		Campaign object = getItem(position); 
		vu.setId(position);
		
		campaignName = (TextView) vu.findViewById(R.id.campaignName);
		campaignName.setText(object.getName());
		
		ImageView campaignIcon = (ImageView) vu.findViewById(R.id.campaignIcon);
		// Exact string matches on the type pick one of three icons; any other type gets the
		// my_other icon.
		if(object.getType().equals("WEBLISTS_ALL_ORDERED")){
			campaignIcon.setImageResource(R.drawable.my_top_products);
		}else if(object
				.getType()
				.equals("WEBLISTS_ALL_FAVORITES")){
			campaignIcon.setImageResource(R.drawable.my_favorite);
		}else if(object
				.getType()
				.equals("WEBLISTS_ALL_PROMOTIONS")){
			campaignIcon.setImageResource(R.drawable.my_promotions);
		}else{
			campaignIcon.setImageResource(R.drawable.my_other);
		}
		
		// A single-item list gets the all-round shape. Otherwise, with names A, B, C, row A gets
		// the top shape, row C the bottom shape and row B the plain one. A row whose name equals
		// the first item's name gets the top shape wherever it sits.
		if(dataSource.getCount() == 1) {
			vu.setBackgroundResource(R.drawable.bg_listview_rounded_single);
		} else if(getFirstElem().getName().equals(object.getName())) {
			vu.setBackgroundResource(R.drawable.bg_listview_rounded_top);
		} else if(getLastElem().getName().equals(object.getName())) {
			vu.setBackgroundResource(R.drawable.bg_listview_rounded_bottom);
		} else {
			vu.setBackgroundResource(R.drawable.bg_listview_rounded);
		}
		
		return vu;
	}
}
