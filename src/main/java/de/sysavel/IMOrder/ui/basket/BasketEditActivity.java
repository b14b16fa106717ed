/*
 * Lets the user edit the basket positions that belong to the selected basket ids and then writes
 * the changes back to the service. Each time the screen starts, the shared IMService refreshes the
 * basket and calls back into this activity. The activity then keeps only the positions of the
 * selected ids, sorts them and rebuilds one table row per position. Each row carries its
 * BasketPosition as its tag, so the checkbox handler, the delete handler and the save step all
 * read and change the position objects straight from the rows. Saving sends one update per
 * position and closes the screen after the last success callback.
 */
package de.sysavel.IMOrder.ui.basket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;

import de.sysavel.IMOrder.common.IMActivity;
import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.Basket;
import de.sysavel.IMOrder.entities.BasketPosition;
import de.sysavel.IMOrder.model.IMBasketDateComparator;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.checkout.CheckoutStartActivity;
import de.sysavel.IMOrder.ui.search.SearchGroup;
import de.sysavel.IMOrder.ui.start.StartActivity;
import de.sysavel.IMOrder.ui.tracking.TrackingActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class BasketEditActivity extends IMActivity implements de.sysavel.IMOrder.model.IMNoParametersDelegate {
	/**
	 * Positions currently shown. Replaced by the filtered and sorted list on each refresh, and
	 * rebuilt from the table rows on save.
	 */
	private ArrayList<BasketPosition> basketPositions = null;
	private Basket basket = null;
	
	// create defaultable UI elements
	TextView header   = null;
	Button basketBottomBarEdit = null;
	Button basketEditOrderButton = null;
	Intent i;
	/**
	 * Number of success callbacks received during a save. Reset to zero at the start of every
	 * save.
	 */
	int updateCounter = 0;
	boolean hasChanged = true;
	/**
	 * Basket id of the previously built row. A row gets a header only when its id differs from
	 * this value.
	 */
	String currentBasketId;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	
    	// set parts of the header
    	setContentView(R.layout.basket_view_list_edit);
    	header = (TextView)findViewById(R.id.header_title);
    	
        header.setText(R.string.basket_view_list_headertitle);
        
        // edit toolbar buttons 
        basketBottomBarEdit = (Button)findViewById(R.id.BasketBottomBarEdit);
        basketBottomBarEdit.setText(R.string.basket_view_bottombar_update);
        
        basketBottomBarEdit.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
				// Saves first, then hides the soft keyboard, which may still be open from editing
				// an amount or text field.
				callSaveBasket();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(basketBottomBarEdit.getWindowToken(), 0);
            }
        });
    
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu_opt_main, menu);
		return true;
	}
	
	void callCheckoutBasket()
    {
		Intent intent = new Intent(this, CheckoutStartActivity.class);
		startActivityForResult(intent, 0);
    }
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		// Each navigation entry starts its target activity and returns true. Unknown ids fall
		// through to the superclass and return false. Home and logout use FLAG_ACTIVITY_CLEAR_TOP,
		// so an existing start screen is brought back and the activities above it are removed.
		boolean result = true;
		Intent i;
		switch(item.getItemId()) {
		case R.id.menu_main_tracking:
			i = new Intent(this, TrackingActivity.class);
            startActivityForResult(i, 0);
			break;
		case R.id.menu_main_basket:
			i = new Intent(this, BasketActivity.class);
            startActivityForResult(i, 0);
			break;
		case R.id.menu_main_scanner:
			i = new Intent(this, CaptureActivity.class);
            startActivityForResult(i, 0);
            break;
		case R.id.menu_main_home:
			i = new Intent(this, StartActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("showMenu", "show");
    		startActivityForResult(i, 0);
    		break;
		case R.id.menu_main_search:
			i = new Intent(this, SearchGroup.class);
            startActivityForResult(i, 0);
            break;
		case R.id.menu_main_logout:
			// Logs out before navigating, so the start screen sees no logged-in user.
			IMService.sharedInstance().getUser().logout();
			i = new Intent(this, StartActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(i);
    		break;
		default:
			super.onOptionsItemSelected(item);
			result = false;
		}
		
		return result;
	}
	
	@Override
	public void onBackPressed()
	{
	    super.onBackPressed();
	    finish();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
  	 
		// Refreshes on every start, not only on creation, so returning from other screens shows
		// current basket data. Either delegate callback dismisses the progress dialog.
		showProgressDialog();
		IMService.sharedInstance().updateBasket(this);
	}
	
	// delegate functions for IMNoParametersDelegate
    @Override
    public void onSuccessIMNoParametersDelegate() 
    {
    	// Called back by updateBasket. Keeps only positions whose basket id is in the selected id
    	// list. For example, with positions in baskets A, B and A and only A selected, two
    	// positions remain. These are then ordered by the comparator built from the device
    	// language code.
    	basket = IMService.sharedInstance().getBasket();
        basketPositions = basket.getBasketPositions();
        ArrayList<String> selectedBasketIds = basket.getSelectedBasketIds();
        ArrayList<BasketPosition> basketPositions = basket.getBasketPositions();
        ArrayList<BasketPosition> editsPositions = new ArrayList<BasketPosition>();
        for (BasketPosition position: basketPositions){
        	if (selectedBasketIds.contains(position.getBasketId())){
        		editsPositions.add(position);
        	}
        }
        String locale = java.util.Locale.getDefault().getLanguage();
        Collections.sort(editsPositions, new IMBasketDateComparator(locale));
        this.basketPositions = editsPositions;
        
        // now fill the ui with information
        createRows(basketPositions);
        
        dismissProgressDialog();
    }

    @Override
    public void onFailureIMNoParametersDelegate() {
    	dismissProgressDialog();
    }
    
    public void updateUI()
    {
    	IMService.sharedInstance().updateBasket(this);
    }

    void createRows(ArrayList<BasketPosition> basketpos)
    {
        // Rebuilds the table from scratch, so repeated refreshes or deletes never duplicate rows.
        // The header variant of the row is inflated whenever the basket id changes from one row to
        // the next, which groups positions under their basket id.
        final TableLayout tl = (TableLayout)findViewById(R.id.basketDataTable);
        
        // clear everything first
        tl.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i=0; i < basketPositions.size(); ++i)
        {
            BasketPosition object = basketPositions.get(i);
            hasChanged = !object.getBasketId().equals(currentBasketId);
            TableRow templateRow = (TableRow)inflater.inflate(R.layout.basket_row_edit, null);
			// The row and its delete button both get the list index as their view id.
			templateRow.setId(i);

            if(hasChanged){
            	templateRow = (TableRow)inflater.inflate(R.layout.basket_row_edit_withheader, null);
            	templateRow.setId(i);
            	currentBasketId = object.getBasketId();
            	TextView basketId = (TextView) templateRow.findViewById(R.id.basketRowEditHeader);
            	basketId.setText(IMHelper.getLocalizedStringFromBasketID(currentBasketId));
            }
            
            ImageButton deleteButton = (ImageButton)templateRow.findViewById(R.id.BasketRowDelete);
            deleteButton.setId(i);
            
            // assign basket position as tag to the row - makes accessing information when processing data easier
            templateRow.setTag(object);
            ((CheckBox)templateRow.findViewById(R.id.toggleOrderChange)).setChecked(object.isPartOfOrder());
            TextView basketProductName = (TextView)templateRow.findViewById(R.id.basketProductName);
        	basketProductName.setText(object.getProductName());
        	         	
        	TextView sku = (TextView)templateRow.findViewById(R.id.basketSKU);
        	
        	sku.setText(object.getSku());
        	TextView ek = (TextView)templateRow.findViewById(R.id.basketEK);
        	ek.setText(IMHelper.roundFloatAsStr(object.getPrice()));
        	
        	TextView postext = (TextView)templateRow.findViewById(R.id.postextEdit);
        	// A position with no text leaves the field at its layout default.
        	if(object.getPostext()!=null)
        	postext.setText(object.getPostext().trim());

        	EditText amount = (EditText)templateRow.findViewById(R.id.basketAmount);
        	amount.setText(String.valueOf(object.getAmount()));
        	
        	ImageView availability =  (ImageView)templateRow.findViewById(R.id.availability);
        	// Only rows whose layout contains an availability icon get one. A positive available
        	// quantity shows the yes image; zero or less shows the no image.
        	if(availability!=null){
        	    if(object.getAvailableQuantity()>0){
        	    	availability.setImageResource(R.drawable.availabilityyes);
        	    }
        	    else{
        	    	availability.setImageResource(R.drawable.availabilityno);
        	    }
        	}
        	 // Hides the border of the final row, so the table has no trailing separator. With
        	 // three rows, only the row at index 2 loses its border.
        	 if(i==basketpos.size()-1 || basketpos.size()==1 ){ 
                 //last or the only element is a single one
                  if(templateRow!=null){
                   LinearLayout lastBorderline=(LinearLayout)templateRow.findViewById(R.id.tableBorderRow);
                 //remove the border as last element
                 TableLayout tblayout = (TableLayout) lastBorderline.findViewById(R.id.infoRowBorder);
                 tblayout.setVisibility(View.GONE);
                     }
            }
            tl.addView(templateRow);
        }
    }
    
    private void showMessage(String msg)
	{
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

    
    void callSaveBasket()
    {
    	// Rebuilds the position list from the table. Each row's tag is the same object that was
    	// displayed, so edits are written onto those objects before they are sent.
    	TableLayout table = (TableLayout)findViewById(R.id.basketDataTable);
      	
    	// clear out our data structure and the success count of an earlier save
    	basketPositions.clear();
    	updateCounter = 0;
    	
    	// traverse through table rows and store new data in cache structure
    	for (int i = 0; i < table.getChildCount(); ++i)
    	{
    		final TableRow row = (TableRow)table.getChildAt(i);
    		if (row != null)
    		{
    		   // contribute row data to cache structure
    		   BasketPosition basketPostionAfterModify = (BasketPosition)row.getTag();

    		   EditText amount = (EditText)row.findViewById(R.id.basketAmount);
    		   // parse the modified amount, defaulting to 1
    		   int iAmount = 1;
    		   try
    		   {
    			   // Example: " 3 " is trimmed to "3" and stored as 3, while an empty or
    			   // non-numeric field leaves the amount at 1.
    			   iAmount = new Integer(amount.getText().toString().trim());
    		   }
    		   catch(NumberFormatException nfe)
    		   {
    			   // log the invalid value and keep the default amount
    			   Log.e("# NumberFormatException val=" + amount.getText().toString().trim(), nfe.toString());
    		   }
    		   basketPostionAfterModify.setAmount(iAmount);
    		   EditText postext = (EditText)row.findViewById(R.id.postextEdit);
    		   basketPostionAfterModify.setPostext(postext.getText().toString().trim());
    		   basketPositions.add(basketPostionAfterModify);
    		}
    	}
    	// write information to backend
    	if (basketBottomBarEdit!=null)
    	{
    		// Sends one asynchronous update per position. All of them share updateCounter.
    		for (BasketPosition basketPosition : basketPositions )
		     {
		        IMService.sharedInstance().updateBasketPositionWithAmount  (basketPosition, basketPosition.getAmount(), new de.sysavel.IMOrder.model.IMNoParametersDelegate(){
	                @Override
		            public void onSuccessIMNoParametersDelegate() {
	                	 // The counter is checked before it is incremented. With three positions,
	                	 // the first two successes raise it to 1 and then 2. The third success
	                	 // sees 2 equal to size minus one, so it shows the saved message and
	                	 // closes the screen. A failure does not advance the counter, so after one
	                	 // failed update the remaining successes never reach the closing branch.
	                	 if(updateCounter==basketPositions.size()-1){
			    			 String msg = getResources().getText(R.string.message_basket_saved).toString();
			    			 showMessageShort(msg);
			    			 finish();
			    			 updateCounter=0;
	                	 }
	                	 else
	                	 {
	                		 updateCounter=updateCounter+1;
	                	 }
			        }
			        @Override
		            public void onFailureIMNoParametersDelegate() {
			        	 String msg = getResources().getText(R.string.message_basket_error_realtime_request).toString();
			        	 showMessageShort(msg);
	                }
                }); 			    
		     }
    	  
    	}
		// With no rows, nothing is sent and no callback will close the screen, so the screen
		// finishes here.
		if(basketPositions.size()==0){
			finish();
		}
    }
    
    public void toggleToOrderButtonClickHandler(View v)
    {
    	// Called from the layout's checkbox click. It walks up four parents to reach the TableRow,
    	// so the checkbox must stay nested in three LinearLayouts inside the row, or the casts
    	// fail. It then flips the flag on the tagged position object.
    	LinearLayout vwParentRow = (LinearLayout)v.getParent();
    	LinearLayout vwParentParentRow = (LinearLayout)vwParentRow.getParent();
    	LinearLayout vwParentParentParentRow = (LinearLayout)vwParentParentRow.getParent();
    	TableRow trParentParentRow = (TableRow)vwParentParentParentRow.getParent();
    	BasketPosition pos = (BasketPosition)trParentParentRow.getTag();
    	
    	// toggle checkbox value in corresponding data structure
    	pos.setIsPartOfOrder(!pos.isPartOfOrder());
    }
    
    public void deleteButtonClickHandler(View v)
    {
    	LinearLayout vwParentRow = (LinearLayout)v.getParent();
    	LinearLayout vwParentParentRow = (LinearLayout)vwParentRow.getParent();
    	LinearLayout vwParentParentParentRow = (LinearLayout)vwParentParentRow.getParent();
    	TableRow trParentParentRow = (TableRow)vwParentParentParentRow.getParent();
    	// Reaches the row's position through the same parent walk as the checkbox handler.
    	final BasketPosition posToDelete=(BasketPosition)trParentParentRow.getTag(); 
 	   showProgressDialog();
 	   IMService.sharedInstance().removePositionFromBasket(posToDelete , new de.sysavel.IMOrder.model.IMNoParametersDelegate(){
 		   public void onSuccessIMNoParametersDelegate(){
 			  // The position is dropped from the list and the table rebuilt only after the service
 			  // confirms the removal. On failure the rows stay unchanged.
 			  if(basketPositions.contains(posToDelete)){
 			     basketPositions.remove(posToDelete);
 			  }
 			  createRows(basketPositions);
 			  dismissProgressDialog();
 		   }
 		   public void onFailureIMNoParametersDelegate(){
 			   dismissProgressDialog();
	    	   }
 	   });
    	
 	    // after updating the basket set the button to save
 	    basketBottomBarEdit.setText(R.string.basket_view_bottombar_save);
    }
    
}
