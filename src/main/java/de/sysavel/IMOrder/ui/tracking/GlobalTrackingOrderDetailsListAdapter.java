/*
 * Renders the line items of one tracked order as list rows, pulling each IMOrderPosition from an
 * IGlobalTrackingOrderDetailsDataSource given at construction. The adapter keeps no list of its
 * own: getCount, getItem and getLastElem all forward to that source, so the source must already
 * hold the positions when the ListView asks for rows. getView fills a recycled or freshly inflated
 * row with a 1-based index, the item texts and two prices formatted by IMHelper. It also sets the
 * detail arrow from the SKU and the order infos, and gives the last row a bottom-rounded
 * background.
 */
package de.sysavel.IMOrder.ui.tracking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.Constants;
import de.sysavel.IMOrder.entities.IMOrderPosition;
import de.sysavel.IMOrderGlobal.R;

public class GlobalTrackingOrderDetailsListAdapter extends BaseAdapter implements Constants
{
	IGlobalTrackingOrderDetailsDataSource dataSource;
	Context context;
	/**
	 * Static, so one inflater reference is shared by every instance; getView fetches it again from
	 * the context before each inflation.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * These widget fields are reassigned on every getView call, so they only ever point at the
	 * views of the row bound most recently.
	 */
	TextView trackingOrderDetailsViewRowSku = null;
	TextView trackingOrderDetailsViewRowSkuDesc = null;
	TextView trackingOrderDetailsViewRowVpn = null;
	TextView trackingOrderDetailsViewRowQuantity = null;
	TextView trackingOrderDetailsViewRowUnitPrice = null;
	TextView trackingOrderDetailsViewRowLinePrice = null;
	TextView trackingOrderDetailsViewRowLineStatus = null;
	TextView trackingOrderDetailsViewRowLineNbr = null;
	ImageView globalTrackingOrderDetailArrow = null;	
	TextView trackingOrderIndex;
	
	final static String NOTAVAILABLE = "N/A";

	//Constructor
	public GlobalTrackingOrderDetailsListAdapter(Context _context, IGlobalTrackingOrderDetailsDataSource _dataSource)
	{
		context = _context;
		dataSource = _dataSource;
	} 

	//Override BaseAdapter abstract methods
	@Override
	public int getCount() {return dataSource.getCount();}
	private IMOrderPosition getFirstElem() {return dataSource.getItem(0);}
	/**
	 * Indexes count - 1; it is only called from getView while a row is being bound, when the
	 * source holds at least one item.
	 */
	public IMOrderPosition getLastElem() {return dataSource.getItem(dataSource.getCount() - 1);}
	@Override
	public IMOrderPosition getItem(int position) {return dataSource.getItem(position);}
	/**
	 * Every row reports id 0, so item ids do not tell rows apart.
	 */
	@Override
	public long getItemId(int position) {return 0L;}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		//Get item
		final IMOrderPosition object = getItem(position);
 
		//Get view for row item
		View view = convertView;
		
		//Set layout
		if (view == null)
		{
			// A row is inflated only when the ListView offers no recycled one; otherwise the old
			// row is rebound with this item's data.
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.global_tracking_orders_details_row, null);
		}
		
		//Numbering 
        view.setId(position); 
        //Switch position variable to 1-based counter        
        int pos = position + 1;
        // Position 0 shows "1" and position 4 shows "5"; views are looked up again on every bind
        // because no holder is cached on the row.
        trackingOrderIndex = (TextView) view.findViewById(R.id.globalTrackingOrderDetailIndex);
        trackingOrderIndex.setText((pos)+"");
		
			// The SKU is read once here and reused by the arrow visibility test below.
			String sku = object.getSku();
			
			//SKU
	        trackingOrderDetailsViewRowSku = (TextView) view.findViewById(R.id.trackingOrderDetailsViewRowSku);
	        trackingOrderDetailsViewRowSku.setText(object.getSku());
	         
	        trackingOrderDetailsViewRowSkuDesc = (TextView) view.findViewById(R.id.trackingOrderDetailsViewRowSkuDesc);
	        trackingOrderDetailsViewRowSkuDesc.setText(object.getSkuDescription());
	        
	        trackingOrderDetailsViewRowVpn = (TextView) view.findViewById(R.id.trackingOrderDetailsViewRowVpn);
	        trackingOrderDetailsViewRowVpn.setText(object.getVendorPartNbr()); 
	        
	        trackingOrderDetailsViewRowQuantity = (TextView) view.findViewById(R.id.trackingOrderDetailsViewRowQuantity);
	        trackingOrderDetailsViewRowQuantity.setText(object.getOrderQty()+"");
	        
	        trackingOrderDetailsViewRowUnitPrice = (TextView) view.findViewById(R.id.trackingOrderDetailsViewRowUnitPrice);
	        // The unit price and the line price below pass the same arguments to
	        // IMHelper.getPriceStr, the localized not_available string and 4, so both columns are
	        // formatted alike.
	        String unitPrice = IMHelper.getPriceStr(object.getUnitPrice(), context.getResources().getString(R.string.not_available), 4);
			trackingOrderDetailsViewRowUnitPrice.setText(unitPrice);
			
			trackingOrderDetailsViewRowLinePrice = (TextView) view.findViewById(R.id.trackingOrderDetailsViewRowLinePrice);
			String linePrice = IMHelper.getPriceStr(object.getLinePrice(), context.getResources().getString(R.string.not_available), 4);
			trackingOrderDetailsViewRowLinePrice.setText(linePrice);
			
			trackingOrderDetailsViewRowLineStatus = (TextView) view.findViewById(R.id.trackingOrderDetailsViewRowLineStatus);
			trackingOrderDetailsViewRowLineStatus.setText(object.getLineStatus()+"");

			//Show the detail arrow only for positions with order infos
			if (object.getOrderInfos().size() > 0 && !sku.equals("null") && !sku.isEmpty() && sku.trim() != "null" ||
					sku.trim().length() < 1)						
			{
					globalTrackingOrderDetailArrow = (ImageView) view.findViewById(R.id.globalTrackingOrderDetailArrow);
					// Visibility is set in both branches because a recycled row may still carry
					// the arrow state of the item it showed before.
					globalTrackingOrderDetailArrow.setVisibility(View.VISIBLE);
			}
			else
			{
				globalTrackingOrderDetailArrow = (ImageView) view.findViewById(R.id.globalTrackingOrderDetailArrow);
				globalTrackingOrderDetailArrow.setVisibility(View.GONE );
			}
		  
		//Background
		if (getLastElem().equals(object))
		{
			// The last row is found by equals against the last item rather than by index, so with
			// 3 items position 2 gets the bottom-rounded background, as would any earlier row
			// whose item equals that last one.
			view.setBackgroundResource(R.drawable.bg_listview_rounded_bottom);
		}
		else
		{
			view.setBackgroundResource(R.drawable.bg_listview_rounded);
		}
  
		return view;
	}
}
