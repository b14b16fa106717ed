/*
 * Feeds the accessory list from an IAccessoryDataSource. It asks the source for the count and each
 * item on every call instead of keeping a copy, so a notifyDataSetChanged after the source swaps
 * its list shows the new data. Each row shows a group's name and size on a rounded background
 * chosen by its position.
 */
package de.sysavel.IMOrder.ui.product;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.sysavel.IMOrder.entities.Accessory;
import de.sysavel.IMOrderGlobal.R;

public class AccessoryListAdapter extends BaseAdapter {
	Context context;
	IAccessoryDataSource dataSource;
	/**
	 * Static, so each new adapter replaces the inflater for all instances.
	 */
	private static LayoutInflater inflater = null;
	TextView accessoryName, accessoryCount;
	
	public AccessoryListAdapter (Context _context, IAccessoryDataSource _dataSource, Activity activity)
	{
		context = _context;
		dataSource = _dataSource;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount () 
	{
		return dataSource.getCount();
	}

	public Accessory getItem (int position) 
	{
		return dataSource.getItem(position);
	}
	
	private Accessory getFirstElem()
	{
		return dataSource.getItem (0);
	}
	
	public Accessory getLastElem() 
	{
		return dataSource.getItem(dataSource.getCount() - 1);
	}
	
	public long getItemId (int position) 
	{
		// Every row reports id 0.
		return 0;
	}

	public View getView (int position, View convertView, ViewGroup parent) 
	{
		View view = convertView;
		// A recycled row view is reused, and all of its fields are overwritten below.
		if (view == null)
        {
            view = inflater.inflate (R.layout.accessory_row, null);
        }
		
		Accessory accessory = getItem(position);
		
		String accessoryname=accessory.getName();
		accessoryName = (TextView) view.findViewById (R.id.accessoryName);
		accessoryName.setText (accessoryname);
		
		
		accessoryCount  = (TextView) view.findViewById (R.id.accessoryCount);
		accessoryCount.setText(""+accessory.getSize());
		
		
		// add selector backgrounds
		if (dataSource.getCount() == 1)
		{
			// A list with one row gets the single shape. Otherwise the first item gets the top
			// shape, the last the bottom shape and the rest the middle one, so three rows give
			// top, middle, bottom.
			view.setBackgroundResource (R.drawable.bg_listview_rounded_single);
		}
		else if (getFirstElem().equals(accessory))
		{
			view.setBackgroundResource (R.drawable.bg_listview_rounded_top);
		}
		else if (getLastElem().equals(accessory))
		{
			view.setBackgroundResource (R.drawable.bg_listview_rounded_bottom);
		} 
		else
		{
			view.setBackgroundResource (R.drawable.bg_listview_rounded);
		}
	
			
		return view;
	}

}
