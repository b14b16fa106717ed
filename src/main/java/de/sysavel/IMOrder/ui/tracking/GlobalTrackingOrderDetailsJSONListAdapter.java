/*
 * Renders one list row per OrderDetailsModel order line, showing its one-based index, product
 * texts, quantity, formatted prices and status. The detail arrow is hidden for orders flagged by
 * getIsCiscoOrder and for lines whose SKU counts as null, and the last line gets the
 * rounded-bottom background. Rows are recycled, so each bind resets every field, including
 * visibility and background.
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
import de.sysavel.IMOrder.model.OrderDetailsModel;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

public class GlobalTrackingOrderDetailsJSONListAdapter extends BaseAdapter implements Constants
{
    Context context;
    static final String NOTAVAILABLE = "N/A";
	ArrayList <OrderDetailsModel.OrderLines> orderlines;	
	/**
	 * Shared by all instances and fetched again from this adapter's context each time a row is
	 * inflated.
	 */
	private static LayoutInflater inflater = null;
	Boolean isCiscoOrder = false;
    
    /**
     * These row view fields hold the views of the row bound most recently and are overwritten on
     * each getView.
     */
    TextView trackingOrderIndex;
    TextView trackingOrderDetailsViewRowSku   = null;
    TextView trackingOrderDetailsViewRowSkuDesc = null;
    TextView trackingOrderDetailsViewRowVpn   = null;
    TextView trackingOrderDetailsViewRowQuantity   = null;
    TextView trackingOrderDetailsViewRowUnitPrice  = null;
    TextView trackingOrderDetailsViewRowLinePrice = null;
    TextView trackingOrderDetailsViewRowLineStatus = null;
    TextView trackingOrderDetailsViewRowLineNbr = null;
    ImageView globalTrackingOrderDetailArrow = null;

	
	/**
	 * Keeps the given list reference, so rows show the list contents as they are at bind time.
	 */
	public GlobalTrackingOrderDetailsJSONListAdapter(Context _context, ArrayList<OrderDetailsModel.OrderLines> _imOrderlines, boolean _isCiscoOrder ) 
	{
		context = _context;
		orderlines = _imOrderlines;		
		isCiscoOrder = _isCiscoOrder;
	}
	
	@Override
	public int getCount() {
		return orderlines.size();
	}
	
	@SuppressWarnings("unused")
	private OrderDetailsModel.OrderLines getFirstElem() {
		return orderlines.get(0);
	}
	
	public OrderDetailsModel.OrderLines getLastElem() {
		// Needs a non-empty list; getView calls it only while binding a row, when at least one
		// line exists.
		return orderlines.get(getCount()-1);
	}
	
	@Override
	public OrderDetailsModel.OrderLines getItem(int position) {
		return orderlines.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every item id is 0.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		
	    // Inflates a row only when no recycled view is passed in.
	    if (row == null) 
	    {
	    	inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	row = inflater.inflate(R.layout.global_tracking_orders_details_row, null);
	    }

		row.setId(position);
		// Position 0 shows "1".
		int index = position + 1;
		
		trackingOrderIndex = (TextView)row.findViewById(R.id.globalTrackingOrderDetailIndex);
		trackingOrderIndex.setText(""+index);
		
		trackingOrderDetailsViewRowSku = (TextView)row.findViewById(R.id.trackingOrderDetailsViewRowSku);
		trackingOrderDetailsViewRowSku.setText(orderlines.get(position).getSku());
		
		trackingOrderDetailsViewRowSkuDesc = (TextView)row.findViewById(R.id.trackingOrderDetailsViewRowSkuDesc);
		trackingOrderDetailsViewRowSkuDesc.setText(orderlines.get(position).getSkuDescription());
		
		trackingOrderDetailsViewRowVpn = (TextView)row.findViewById(R.id.trackingOrderDetailsViewRowVpn);
		trackingOrderDetailsViewRowVpn.setText(orderlines.get(position).getVendorSku());
		
		trackingOrderDetailsViewRowQuantity = (TextView)row.findViewById(R.id.trackingOrderDetailsViewRowQuantity);
		trackingOrderDetailsViewRowQuantity.setText(""+orderlines.get(position).getRequestedQuantity());
			
		// Item Price		
		trackingOrderDetailsViewRowUnitPrice = (TextView)row.findViewById(R.id.trackingOrderDetailsViewRowUnitPrice);
		// IMHelper.getPriceStr receives the localized not-available text as its fallback.
		String priceUnit =  IMHelper.getPriceStr(orderlines.get(position).getUnitPrice(),context.getResources().getString(R.string.not_available), 4);
		trackingOrderDetailsViewRowUnitPrice.setText(priceUnit);
		
		// Item line- Price		
		trackingOrderDetailsViewRowLinePrice = (TextView)row.findViewById(R.id.trackingOrderDetailsViewRowLinePrice);
		String price =  IMHelper.getPriceStr(orderlines.get(position).getLinePrice(),context.getResources().getString(R.string.not_available), 4);
		trackingOrderDetailsViewRowLinePrice.setText(price);

		// ItemStatus 
		trackingOrderDetailsViewRowLineStatus = (TextView)row.findViewById(R.id.trackingOrderDetailsViewRowLineStatus);
		
		// A null status shows as blank instead of the text "null" that the string concatenation
		// would produce.
		if(orderlines.get(position).getLineStatus() == null) {
			trackingOrderDetailsViewRowLineStatus.setText("");
		} else {
		trackingOrderDetailsViewRowLineStatus.setText(""+orderlines.get(position).getLineStatus());
		}
		
		if(isCiscoOrder == true)
		{
			globalTrackingOrderDetailArrow = (ImageView)row.findViewById(R.id.globalTrackingOrderDetailArrow);
			globalTrackingOrderDetailArrow.setVisibility(View.GONE);
		}
		else
		{
			// An arrow is shown only when the SKU does not count as null; the activity's row click
			// likewise opens tracking only for a non-empty SKU.
			String sku = orderlines.get(position).getSku();
			
			globalTrackingOrderDetailArrow = (ImageView)row.findViewById(R.id.globalTrackingOrderDetailArrow);
	     
			if(IMHelper.isNullString(sku)){
				globalTrackingOrderDetailArrow.setVisibility(View.GONE);
			} else  {
				globalTrackingOrderDetailArrow.setVisibility(View.VISIBLE);
			}
		}
		
		// The test uses equals on line objects, so with 3 lines position 2 gets the bottom
		// background, as does any line equal to the last one. Both branches set a background so
		// that a recycled row never keeps its old one.
		if(getLastElem().equals(orderlines.get(position)))	{
			row.setBackgroundResource(R.drawable.bg_listview_rounded_bottom);
		} else 	{
			row.setBackgroundResource(R.drawable.bg_listview_rounded);
		}
			
		
		return row;
	}
}
