/*
 * Adapts an ICountryDatasource to an Android list, inflating one country_row per entry and showing
 * the country name. Each row's rounded background depends on where the row sits: the only row, the
 * first, the last, or one in between. The data source is the only store of items. The adapter
 * keeps no copy, so counts and items always reflect the source at the time of the call.
 */
package de.sysavel.IMOrder.ui.start;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.sysavel.IMOrder.entities.Country;
import de.sysavel.IMOrderGlobal.R;

public class CountryListAdapter extends BaseAdapter 
{	

		Context context;
		TextView countryName;
		ICountryDatasource dataSource;
		/**
		 * Static, so every instance shares it; each constructor call replaces it with the inflater
		 * of the latest activity passed in.
		 */
		private static LayoutInflater inflater = null;
		
		public CountryListAdapter(Context _context, ICountryDatasource _dataSource, Activity activity)
		{
			context = _context;
			dataSource = _dataSource;
			inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		private Country getFirstElem()
		{
			return dataSource.getItem(0);
		}
		
		public Country getLastElem()
		{
			return dataSource.getItem(dataSource.getCount() - 1);
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View result = convertView;
			
			// A recycled row is reused as is; only a missing one is inflated.
			if (convertView == null)
			{
				result = inflater.inflate(R.layout.country_row, null);
			}
			
			Country country = getItem(position);
			
			countryName = (TextView)result.findViewById(R.id.countryName);
			countryName.setText(country.getName());
			
			// A one-item list takes the fully rounded single background before the first and last
			// checks, because that row is both first and last.
			if (dataSource.getCount() == 1)
			{
				result.setBackgroundResource(R.drawable.bg_listview_rounded_single);
			}
			else if (getFirstElem().getName().equals(country.getName()))
			{
				result.setBackgroundResource(R.drawable.bg_listview_rounded_top);
			}
			else if (getLastElem().getName().equals(country.getName()))
			{
				result.setBackgroundResource(R.drawable.bg_listview_rounded_bottom);
			}
			else
			{
				result.setBackgroundResource(R.drawable.bg_listview_rounded);
			}
			
			return result;
			
		}

		@Override
		public int getCount() {
			return dataSource.getCount();
		}

		@Override
		public Country getItem(int i) {
			return dataSource.getItem(i);
		}

		/**
		 * Every row reports id 0.
		 */
		@Override
		public long getItemId(int i) {
			return 0;
		}

}
