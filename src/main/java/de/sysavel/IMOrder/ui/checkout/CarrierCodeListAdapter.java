package de.sysavel.IMOrder.ui.checkout;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.sysavel.IMOrder.entities.CarrierCode;
import de.sysavel.IMOrderGlobal.R;

/**
 * This class represents the row layout of my list seleting carrier codes
 * 
 */
public class CarrierCodeListAdapter extends BaseAdapter {
	/** Diese Datasource liefert die Liste der Carrier Codes * */
	ICarrierCodeDataSource dataSource;
	/** Die aktuelle App Context **/
	Context context;
	/** Der Inflater fuer das Row Layout **/
	private static LayoutInflater inflater = null;
	
	/** Feldkomponenten fuer die Row */
	TextView addressName;
	
	/** Konstruktor */
	public CarrierCodeListAdapter(Context _context,ICarrierCodeDataSource _dataSource,Activity activity){
		context = _context;
		dataSource = _dataSource;
		// inflater is static. Every new adapter replaces it with the inflater of the activity
		// passed in last.
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    /**
     * Liefert den ersten Carriercode
     */
    private CarrierCode getFirstElem() {
		return dataSource.getItem(0);
	}

	/**
	 * Liefert den letzten Carriercode
	 */
	public CarrierCode getLastElem(){
    	int count = dataSource.getCount();
    	// This is only called from getView when there is more than one entry, so count - 1 is at
    	// least 1 there.
    	return dataSource.getItem(count - 1);
    }
    
	public View getView(int position, View convertView, ViewGroup parent) {
		 View vi=convertView;
         // Rows may be recycled. The background is set on every call, so a reused row never keeps
         // the shape of its old position.
         if(convertView==null)
             vi = inflater.inflate(R.layout.carriercode_row, null);
         
         /**
          * Carrier Code abfragen
          */
         CarrierCode object = getItem(position);
         
         /**
          * Text des Carrier Codes
          */
         addressName = (TextView)vi.findViewById(R.id.carrierCode);
         addressName.setText(object.getText());
         
         /**
          * Hintergrund je nach Position in der Liste anpassen
          */
         if(dataSource.getCount() == 1){
				// One entry gets a fully rounded background. Otherwise the first row is rounded at
				// the top, the last at the bottom, and the rest are plain.
				vi.setBackgroundResource(R.drawable.bg_listview_rounded_single);
         } else {
				// First and last are found by comparing getCode values, not positions. Any row
				// whose code equals the first entry's code counts as the first row.
				if(getFirstElem().getCode().equals(object.getCode())){
					vi.setBackgroundResource(R.drawable.bg_listview_rounded_top);
				} else{
					if(getLastElem().getCode().equals(object.getCode())){
						vi.setBackgroundResource(R.drawable.bg_listview_rounded_bottom);
					} else{
						vi.setBackgroundResource(R.drawable.bg_listview_rounded);
					}
				}
			}	 
         return vi;
	}
	
	/**
	 * Anzahl der Eeintraege im Adapter
	 */
	@Override
	public int getCount() {
		return dataSource.getCount();
	}
	
	/**
	 * Liefert einen Carrier Code
	 */
	@Override
	public CarrierCode getItem(int position) {
		return dataSource.getItem(position);
	}
	
	/**
	 * IDs der einzelnen Eintraege
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0. The click handler uses the position, not the id.
		return 0;
	}
	
	
	
}
