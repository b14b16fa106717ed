/*
 * Shows a list of IMTrackingGroup entries, one row per entry with its description, reading
 * everything from an IGlobalTrackingOrderTypeDataSource. Rows use one of three rounded backgrounds
 * by position.
 */
package de.sysavel.IMOrder.ui.tracking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.sysavel.IMOrder.entities.IMTrackingGroup;
import de.sysavel.IMOrderGlobal.R;

public class GlobalTrackingOrderTypeListAdapter extends BaseAdapter
{
	//Member
	IGlobalTrackingOrderTypeDataSource dataSource;
	Context context;
	
	//Widgets
	TextView orderTypeName;
	TextView orderTypeHeader;
	
	//Graphical layout
	private static LayoutInflater inflater = null;
	
	//Constructor
	public GlobalTrackingOrderTypeListAdapter(Context _context, IGlobalTrackingOrderTypeDataSource _dataSource)
	{
		context = _context;
		dataSource = _dataSource;
	} 
	
	//Override BaseAdapter abstract methods
	private IMTrackingGroup getFirstElem() {return dataSource.getItem(0);}
	/**
	 * Reads item count - 1, which exists whenever getView runs.
	 */
	public IMTrackingGroup getLastElem() {return dataSource.getItem(dataSource.getCount() - 1);}
	@Override
	public int getCount() {return dataSource.getCount();}
	@Override
	public IMTrackingGroup getItem(int position) {return dataSource.getItem(position);}
	@Override
	public long getItemId(int position) {return 0L;}
	@Override
	public View getView(int position, final View convertView, final ViewGroup parent)
	{
		//Get data object given position
		final IMTrackingGroup object = getItem(position);

		//Set layout
		View view = convertView;
		if (view == null)
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.global_tracking_row, null);
		}
			
			//Set rownumber
	        view.setId(position);
			
			//Get label widget
			orderTypeName = (TextView) view.findViewById(R.id.orderTypeName);
			// The label field is reassigned on every bind, so it holds the latest row's view.
			orderTypeName.setText(object.getDescription());
			
			//Set background
			if(dataSource.getCount() == 1)
			{
				// There is no top variant here: one entry gets the fully rounded row, and with 3
				// entries positions 0 and 1 are plain while position 2 is bottom-rounded, found by
				// equals against the last item.
				view.setBackgroundResource(R.drawable.bg_listview_rounded_single);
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
