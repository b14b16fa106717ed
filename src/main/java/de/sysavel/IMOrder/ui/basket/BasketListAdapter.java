/*
 * Shows each basket position as a row with its product name, SKU, rounded price, text, amount and
 * an availability icon. Row views are reused through convertView. Each checkbox writes straight
 * into its BasketPosition's order flag, so the positions themselves record which ones go into the
 * order. The first and last rows, matched by SKU, get rounded top and bottom backgrounds.
 */
package de.sysavel.IMOrder.ui.basket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.BasketPosition;
import de.sysavel.IMOrderGlobal.R;



public class BasketListAdapter extends BaseAdapter {
	Context context;
	IBasketListDatasource dataSource;
	TextView basketProductName;
	TextView sku;
	TextView ek;
	TextView postext;
	TextView amount;
	ImageView availability;
	CheckBox checkBox;
	
	
	public BasketListAdapter(Context _context, IBasketListDatasource _dataSource){
		
		context = _context;
		dataSource = _dataSource;
	}
	
	
	private BasketPosition getFirstElem(){
		return dataSource.getItem(0);
	}
	public BasketPosition getLastElem(){
		return dataSource.getItem(dataSource.getCount() - 1);
	}
	
	@Override
	public int getCount() {
		return dataSource.getCount();
	}

	@Override
	public BasketPosition getItem(int index) {
		return dataSource.getItem(index);
	}
	@Override
	public long getItemId(int id) {
		// Every position reports the same fixed ID.
		return 2131296297;
	}

	@Override
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		BasketPosition object = getItem(position);
        // A row is inflated only when no recycled view is given; a reused view keeps its old
        // checkbox and listener until they are replaced below.
        if (convertView == null){
         LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         vi = inflater.inflate(R.layout.basket_row, null);
         
        }
       basketProductName = (TextView)vi.findViewById(R.id.basketProductName);
       basketProductName.setText(object.getProductName());
       
       sku = (TextView)vi.findViewById(R.id.sku);
       sku.setText(object.getSku());
       
       ek = (TextView)vi.findViewById(R.id.ek);
       ek.setText(IMHelper.roundFloatAsStr(object.getPrice()));
       
       postext = (TextView)vi.findViewById(R.id.postext);
       // Null text shows as empty; otherwise leading and trailing whitespace is trimmed.
       if(object.getPostext() != null)
       {
    	   postext.setText(object.getPostext().trim());
       }
       else
       {
    	   postext.setText("");
       }
       
       
       amount = (TextView)vi.findViewById(R.id.amount);
       // Appending "" passes the amount to setText as a String; an int passed directly would be
       // taken as a string resource ID.
       amount.setText(object.getAmount() + "");
       availability = (ImageView)vi.findViewById(R.id.availability);
       // The layout may not contain the availability view, so the icon is set only when the view
       // is found.
       if (availability != null) {
    	   // A quantity of zero or below shows the not-available icon.
    	   if (object.getAvailableQuantity() > 0) {
    		   availability.setImageResource(R.drawable.availabilityyes);
    	   } else {
    		   availability.setImageResource(R.drawable.availabilityno);
    	   }
       }
       
       checkBox = (CheckBox)vi.findViewById(R.id.toggleOrderChange);
       // The listener must be replaced before setChecked runs on a reused view, or the old
       // listener would write this row's state into the position shown there before.
       checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		    		   
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	object.setIsPartOfOrder(isChecked);
		    }
		});
       
       // The checkbox shows this position's own order flag, whatever row the view showed before.
       checkBox.setChecked(object.isPartOfOrder());
     
        
       if(dataSource.getCount()==1){
    	   vi.setBackgroundResource(R.drawable.bg_listview_rounded_single);   
       }
       else {
    	   // Rows are matched by SKU, so any row whose SKU equals the first position's SKU gets
    	   // the top background.
    	   if(getFirstElem().getSku().equals(object.getSku())){
    		   vi.setBackgroundResource(R.drawable.bg_listview_rounded_top);   
    	   }
    	   else if (getLastElem().getSku().equals(object.getSku())) {
    		   vi.setBackgroundResource(R.drawable.bg_listview_rounded_bottom);   
    	   }
    	   else {
    		   vi.setBackgroundResource(R.drawable.bg_listview_rounded);   
    	   }
       }
        return vi;
	}
}
