/*
 * Shows the shared basket from IMService as a table with one row per position, inside the
 * BasketGroup tab host. It moves to the edit, checkout, product list and product detail screens by
 * starting an activity under the "Basket" id in the group's LocalActivityManager and swapping in
 * its decor view. On every resume or content change, callBasketCall reloads the basket, sorts its
 * positions by the device language, enables or disables the bottom buttons, and rebuilds the rows
 * through createRows, which also sums the subtotal. Tapping a row searches the product by SKU,
 * refreshes it through updateProductcallWithPandA and opens its details behind a progress dialog
 * that cannot be cancelled. The static InputID1 is cleared before navigating and set to "Uninques"
 * on back press and content change.
 */
package de.sysavel.IMOrder.ui.basket;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.IMOrder.common.IMActivity;
import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.Basket;
import de.sysavel.IMOrder.entities.BasketPosition;
import de.sysavel.IMOrder.entities.Constants;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.model.IMBasketDateComparator;
import de.sysavel.IMOrder.model.IMNoParametersDelegate;
import de.sysavel.IMOrder.model.IMSearchDelegate;
import de.sysavel.IMOrder.model.IMSearchPredicate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.checkout.GlobalCheckoutStartActivity;
import de.sysavel.IMOrder.ui.helper.IMImageView;
import de.sysavel.IMOrder.ui.helper.ImageLoader;
import de.sysavel.IMOrder.ui.product.ProductDetailsActivity;
import de.sysavel.IMOrder.ui.search.ProductListActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Implements IMNoParametersDelegate so that updateUI can pass this activity to updateBasket. Both
 * delegate callbacks below are empty, so that call changes nothing on screen.
 */
public class GlobalBasketActivity extends IMActivity implements IMNoParametersDelegate,Constants{
	/**
	 * Holds the list returned by getBasketPositions and is reassigned on each callBasketCall. It
	 * is sorted in place there, so row ids in createRows, getItem and getCount all follow the
	 * sorted order.
	 */
	private ArrayList<BasketPosition> basketPositions = null;
	private Basket basket = null;	
	TextView header = null;
	Button basketBottomBarEdit = null;
	Button basketEditOrderButton = null;
	Button basketBottomOrderBtn = null;
	ImageButton basketBottomBarReload = null;
	Intent i;
	ProgressDialog Dialog;
	Button btnback;
	Button btncontinueshopping;
	/**
	 * Public and static, so its value outlives this instance. It is set to null before each
	 * navigation and to "Uninques" on back press and content change.
	 */
	public static String InputID1=null;
	RelativeLayout relbasket;
	int updateCounter = 0;
	boolean hasChanged = true;
	/**
	 * Last valid quantity, captured in beforeTextChanged. afterTextChanged restores it when the
	 * new value is out of range. It is one field shared by the watchers of all rows.
	 */
	String textBefore="";
	TextView tvsubtotal;
	int amountValue=1;
	String currentBasketId;
	TextView tvsubtotallbl=null;
	 /**
	  * Basket data is not loaded here. onResume and onContentChanged call callBasketCall. The
	  * screen-view event is reported under IMApplication.path plus "/EditBasket".
	  */
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.global_basket_view_list_edit);
	        intialize();
	        WBCallManager.SendOnScreenView(IMApplication.path+ "/EditBasket","Edit Basket","view",null, "Basket");	
	        System.out.println("oncreate");     
	    }	 
	 /**
	  * Runs from onCreate and again from onContentChanged. Each run looks up the views again,
	  * replaces the click listeners and creates a new ImageLoader.
	  */
	 private void intialize(){
		 header = (TextView)findViewById(R.id.header_title);		
		 header.setText(R.string.basket_view_list_headertitle);
		 tvsubtotal=(TextView) findViewById(R.id.tvsubtotal);
		 tvsubtotallbl=(TextView) findViewById(R.id.tvsubtotallbl);
		 imageLoader  = new ImageLoader(getApplicationContext(), R.drawable.photo_downloading);
		 relbasket=(RelativeLayout) findViewById(R.id.relbasket);
		 basketBottomBarEdit = (Button)findViewById(R.id.BasketBottomBarEdit);	
		 basketBottomBarEdit.setText(R.string.basket_view_bottombar_update);
		 basketBottomBarEdit.setEnabled(true);
		 basketBottomBarEdit.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 // Opens the edit screen first, then hides the soft keyboard using this button's
			 // window token.
			 callEditBasket();
			 InputID1=null;
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(basketBottomBarEdit.getWindowToken(), 0);
		   }  
		 });       		 
		 basketBottomOrderBtn = (Button)findViewById(R.id.BasketViewListOrderBtn);
		 basketBottomOrderBtn.setVisibility(View.VISIBLE);
		 basketBottomOrderBtn.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {				
				 InputID1=null;
				 callCheckoutActivity();
		   }
		 });
		 btncontinueshopping = (Button)findViewById(R.id.btncontinueshopping);
		 btncontinueshopping.setVisibility(View.VISIBLE);
		 btncontinueshopping.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {	
			InputID1=null;
			Intent intent = new Intent(GlobalBasketActivity.this, ProductListActivity.class); 
			// The field initializer for tabbargroupname runs before onCreate, so "BasketGroup" is
			// already set when this handler fires.
			intent.putExtra("tabbargroupname",tabbargroupname);
			// Reusing the "Basket" id with FLAG_ACTIVITY_CLEAR_TOP puts the product list in this
			// screen's slot. replaceView then shows its decor view inside the group.
			View view = BasketGroup.group.getLocalActivityManager()
						.startActivity("Basket", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				BasketGroup.group.replaceView(view);
		 }
		 });
		 
	 }
	 String tabbargroupname="BasketGroup";
	 /**
	  * A plain counter exposed through getProcessCounter, setProcessCounter and incCtn. Nothing in
	  * this class resets it.
	  */
	 public int processCounter = 0;

	    public int getProcessCounter(){
		    	return processCounter;
	       }	    
	    
	    /**
	     * setProcessCounter
	     * set counter value
	     * @param ctn counter value
	     */
	    public void setProcessCounter(int ctn){
	        processCounter = ctn;
	    }   

	    public void incCtn(){
	        processCounter++;
	    }

	 /**
	  * Same slot swap as the continue-shopping button, targeting GlobalBasketEditActivity.
	  */
	 void callEditBasket(){
		 Intent intent = new Intent(this, GlobalBasketEditActivity.class); 
		View view = BasketGroup.group.getLocalActivityManager()
				.startActivity("Basket", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		BasketGroup.group.replaceView(view);
		
	 }
	 /**
	  * Same slot swap, targeting GlobalCheckoutStartActivity.
	  */
	 void callCheckoutActivity(){
		 Intent intent = new Intent(this, GlobalCheckoutStartActivity.class); 
		 View view = BasketGroup.group.getLocalActivityManager()
				.startActivity("Basket", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		BasketGroup.group.replaceView(view);
	 }
	
	 /**
	  * Reloads the basket each time the screen comes back, so quantities changed on the edit
	  * screen appear here.
	  */
	 @Override
	    protected void onResume() {
	        super.onResume();
	        System.out.println("onresume");
	        callBasketCall();
	    }

	    /**
	     * Order of steps: fetch the basket, keep its positions, then either disable the buttons or
	     * enable them, sort, and build the rows.
	     */
	    private void callBasketCall() {
	        // retrieve basket, put positions in the list
	        this.basket = IMService.sharedInstance().getBasket();
	        this.basketPositions =  this.basket.getBasketPositions();
	        System.out.println("basketPositions*******"+basketPositions);
	        if ( basket != null ) {
	        	int basketPositionsSize = this.basket.getBasketPositions().size();
	            // With no positions the buttons are disabled and the subtotal area is hidden.
	            // createRows is not called on this path.
	            if ( basketPositionsSize == 0 ) {       // basket is empty
	                this.disableBasketButtons();
	            } else {                                // show basket positions
	                this.enableBasketButtons();
	                ArrayList<BasketPosition> editsPositions = new ArrayList<BasketPosition>();
	                // Only the reference is copied, so the sort below reorders the basket's own
	                // position list, the same list the basketPositions field holds.
	                editsPositions = basketPositions;
	                String locale = Locale.getDefault().getLanguage();
	                // The comparator gets the language code, such as "de" or "en", not the full
	                // locale.
	                java.util.Collections.sort(editsPositions, new IMBasketDateComparator(locale));
                    createRows(editsPositions);	
                    callTotal();
	            }
	        }
	    }
   /**
    * super is not called, so the back key does not finish this activity. It only sets InputID1.
    */
   @Override
   public void onBackPressed() {
	   InputID1="Uninques";   
	    }
   /**
    * Activity.setContentView calls this method. During onCreate the views are therefore
    * initialized and the basket loaded before onCreate calls intialize again, and onResume then
    * loads the basket once more.
    */
   @Override
   public void onContentChanged() {
   super.onContentChanged();
   System.out.println("oncontent ");
   InputID1="Uninques";
   intialize();
	callBasketCall();
   }
   @Override
   protected void onStart() {
	super.onStart();
	System.out.println("onStart");
   }
   private void disableBasketButtons() {        	
	   setStateOfOrderButton( false );
       setStateOfOrderEditButton( false );
   }
   private void enableBasketButtons() {
	   setStateOfOrderButton( true );
       setStateOfOrderEditButton( true );
   }
   /**
    * Besides the button, this toggles the subtotal layout ll1. It is VISIBLE when state is true
    * and GONE otherwise. RelativeLayout inherits these constants from View.
    */
   void setStateOfOrderEditButton( boolean state ) {
       LinearLayout llsubtotal=(LinearLayout)findViewById(R.id.ll1);
	   if ( this.basketBottomBarEdit != null ) {
	           this.basketBottomBarEdit.setEnabled( state );		          
	           this.basketBottomBarEdit.setText(R.string.basket_view_bottombar_update);
	           if ( state ) {
	        	   this.basketBottomBarEdit.setBackgroundResource(R.drawable.btn_darkblue_square);
	        	   llsubtotal.setVisibility(RelativeLayout.VISIBLE);
	           } else {
	        	   this.basketBottomBarEdit.setBackgroundResource(R.drawable.btn_blue_disabled_large);
	        		llsubtotal.setVisibility(RelativeLayout.GONE);

	           		}
	   }
   }       
   /**
    * Enabled state and background drawable change together, dark blue when enabled and the
    * disabled drawable otherwise.
    */
   void setStateOfOrderButton( boolean state ) {        	
	   if ( this.basketBottomOrderBtn != null ) {
	           this.basketBottomOrderBtn.setEnabled( state );
	           if ( state ) {
	        	    this.basketBottomOrderBtn.setBackgroundResource(R.drawable.btn_darkblue_square);
              } else {
	        	    this.basketBottomOrderBtn.setBackgroundResource(R.drawable.btn_blue_disabled_large);
	           		}
	   }		
   }
   
   private void callTotal(){
	   
   }
	/**
	 * IMNoParametersDelegate onSuccess implementation
	 *
	 * @see IMNoParametersDelegate
	 */
	@Override
	public void onSuccessIMNoParametersDelegate() {

	}


	/**
	 * IMNoParametersDelegate onFailure implementation
	 *
	 * @see IMNoParametersDelegate
	 */
	@Override
	public void onFailureIMNoParametersDelegate() {

	}
	
   /**
    * Registers this activity as the delegate for the refreshed basket. Its delegate callbacks are
    * empty.
    */
   public void updateUI() {
        // informs the model that this class wants to get notfied when data from server is available
	   IMService.sharedInstance().updateBasket(this);
   }  
   /**
    * Replaced for every row in createRows and registered with IMApplication, so the loader made
    * for the last row ends up as the application-wide one.
    */
   private ImageLoader imageLoader ;
   /**
    * Clears the table and inflates one row per entry of the basketPositions field. The last-row
    * check uses basketpos. callBasketCall passes the same list for both.
    */
   void createRows(ArrayList<BasketPosition> basketpos){
		float dSubTotal=0f;
		 TableLayout tl = (TableLayout) findViewById(R.id.globalBasketDataTable);
		 tl.removeAllViews();
		 LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				for (int i = 0; i < basketPositions.size(); i++) {
					BasketPosition object = basketPositions.get(i);
					TableRow templateRow = (TableRow) inflater.inflate(R.layout.global_basket_row, null);
					// The row id is its index i. The click handler passes it to
					// loadProductDetails, which maps it back with getItem.
					templateRow.setId(i);
						templateRow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								System.out.println("get id"+v.getId());
								loadProductDetails(v.getId());		
						}
					});
						Button deleteButton =(Button) templateRow.findViewById(R.id.globalBasketRowDelete);
						// The delete button also gets index i as its id. No listener is attached
						// to it here.
						deleteButton.setId(i);
					templateRow.setTag(object);
					TextView basketProductName = (TextView) templateRow.findViewById(R.id.globalBasketProductName);
					basketProductName.setText(object.getProductName());
					TextView sku = (TextView) templateRow.findViewById(R.id.globalBasketSKU);
					sku.setText(object.getSku());
					TextView ek = (TextView) templateRow.findViewById(R.id.globalBasketEK);
					ek.setText(IMHelper.localizedFloatFromString(object.getPrice(), 2));
			        TextView ekdumb = (TextView) templateRow.findViewById(R.id.globalBasketEKDumb);
			        // String.valueOf writes the float with a dot, for example "12.5", so new Float
			        // can parse it back below. The visible ek text is the localized two-decimal
			        // form.
			        ekdumb.setText(String.valueOf(object.getPrice()));
			        System.out.println("price"+object.getPrice());
					TextView tvamount= (TextView) templateRow.findViewById(R.id.globalBasketTotalAmount);
					imageLoader  = new ImageLoader(getApplicationContext(), R.drawable.photo_downloading);
					IMApplication.sharedInstance().setImageLoader(imageLoader);
					IMImageView cartImage = (IMImageView) templateRow.findViewById(R.id.globalcartImage);
					cartImage.setTag(object.getImageURL());
					imageLoader.DisplayImage(object.getImageURL(), this, cartImage);
					TextView postext = (TextView)templateRow.findViewById(R.id.globalPostextEdit);
					if (object.getPostext() != null) {
						postext.setText(object.getPostext().trim());
					}
					EditText amount  = (EditText) templateRow.findViewById(R.id.globalBasketAmount);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(amount.getWindowToken(), 0);
					amount.setClickable(true);
					amount.setCursorVisible(false);
					amount.setBackgroundColor(0);
					amount.setText(String.valueOf(object.getAmount()));
					// Parses the quantity just written to the field. For example, price 12.5 and
					// amount 3 give a line total of 37.5.
					float dAmount=new Float(amount.getText().toString().trim());
					float dprice=new Float(ekdumb.getText().toString().trim());
					System.out.println("converting"+dprice);
					 float dtotalprice=dprice*dAmount;
	  
					tvamount.setText(IMHelper.localizedFloatFromString(dtotalprice,2));
					
					// The subtotal is rewritten after every row, so it shows the full sum only
					// after the last one. Rows of 37.5 and 10.0 end at 47.5.
					dSubTotal += dtotalprice;
					tvsubtotal.setText(IMHelper.localizedFloatFromString(dSubTotal,2));
					tvsubtotallbl.setText(R.string.basket_id_view_subtotal);
					 // Validates each typed quantity. Non-numeric or empty text only logs a
					 // NumberFormatException and leaves the text as typed. The watcher stores
					 // nothing in the BasketPosition.
					 amount.addTextChangedListener(new TextWatcher(){
						    public void afterTextChanged(Editable s) {
						         try {
						         amountValue = Integer.valueOf(amount.getText().toString().trim()).intValue();
						        // Example: changing "12" to "0" shows the invalid-quantity dialog,
						        // restores "12" and moves the cursor to the end.
						        if (amountValue <= 0) {
							       showFullString(getResources().getString(R.string.message_basket_invalid_qty));
							       amount.setText(textBefore);
							       int position = amount.length();
							       Editable etext = amount.getText();
							       Selection.setSelection(etext, position);
						    	}
						        // MAX_QTY is 9999, so typing 10000 restores the previous value.
						        // Values from 1 to 9999 pass both checks.
						        if (amountValue > MAX_QTY) {
				        		showFullString(getResources().getString(R.string.productDetailsData_maxAmount));
								amount.setText(textBefore);
								int position = amount.length();
						 		Editable etext = amount.getText();
								Selection.setSelection(etext, position);
					    		}
			        		} catch (NumberFormatException nfe) {
				       			Log.e("# NumberFormatException val="+amount.getText().toString().trim(), nfe.toString());
				     		}
						    }
						    // Runs before each edit and saves the current numeric text.
						    // afterTextChanged uses it as the value to restore.
						    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						    		try {
							    	amountValue = Integer.valueOf(amount.getText().toString().trim()).intValue();
							    	 textBefore=amountValue+"";
							    		} catch (NumberFormatException nfe) {
								        Log.e("# NumberFormatException val="+amount.getText().toString().trim(), nfe.toString());
							    		}
							    	}
							public void onTextChanged(CharSequence s, int start, int before, int count) {	
						    	}       
						   });
					 
					
					ImageView availability = (ImageView) templateRow.findViewById(R.id.globalBasketAvailability);
					TextView availabilityINOUTStock=(TextView) templateRow.findViewById(R.id.globalAvailabilityInOutStock);
					// The stock indicator is set only when the row layout contains the image view.
					// A quantity above zero shows the in-stock icon and text.
					if(availability !=null){
					if ( object.getAvailableQuantity() > 0 ) {
	            	  availability.setImageResource(R.drawable.availabilityyes);
	            	  availabilityINOUTStock.setText(R.string.productDetailsData_is_availability);
	          	  } else {
	            	 	availability.setImageResource(R.drawable.availabilityno);
	            	 	availabilityINOUTStock.setText(R.string.productDetailsData_is_not_availability);
	          	  }
					}

					// For the last row, or when there is only one row, the border table
					// infoRowBorder is hidden. With 3 rows, only i = 2 loses its separator.
					if((i != basketpos.size()-1) && basketpos.size() != 1 ){	
						if (basketpos.size() == 0 ) {
							Intent intent = new Intent(this, GlobalBasketActivity.class); 
							View view = BasketGroup.group.getLocalActivityManager()
												.startActivity("Basket", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
												.getDecorView();
							BasketGroup.group.replaceView(view);
						}
				    }else {
						if(templateRow != null){
							LinearLayout lastBorderline = (LinearLayout) templateRow.findViewById(R.id.tableBorderRow);
							TableLayout tblayout = (TableLayout) lastBorderline.findViewById(R.id.infoRowBorder);
							tblayout.setVisibility(View.GONE);
						}
					}
				tl.addView(templateRow);	
			}
		    // If given an empty list, this starts a fresh GlobalBasketActivity in the "Basket"
		    // slot.
		    if(basketpos.size() == 0 ){
		    	Intent intent = new Intent(this, GlobalBasketActivity.class); 
				View view = BasketGroup.group.getLocalActivityManager()
						.startActivity("Basket", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				BasketGroup.group.replaceView(view);
		    }
		    }
    /**
     * Built on BasketGroup.group because this activity runs embedded in the group. The OK button
     * has an empty handler, so clicking it just closes the dialog.
     */
    public void showFullString(String message) {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(BasketGroup.group);
	    	builder.setMessage(message)
	           .setCancelable(true)
	           .setPositiveButton(getText(R.string.btn_ok), new DialogInterface.OnClickListener() {
	                  public void onClick(DialogInterface dialog, int id) {
	                }
	           });
	    	AlertDialog alert = builder.create();
		    alert.show();
    }
	/**
	 * Short toast shown with this activity as context.
	 */
	private void showMessage(String msg){
		   Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
	        toast.show();
	   }
     /**
      * Both getCount and getItem read the current basketPositions. getItem throws
      * IndexOutOfBoundsException for an index outside the list.
      */
     public int getCount() {
	         return basketPositions.size();
	    }
	    
	    public BasketPosition getItem(int i) {
	        return basketPositions.get(i);
	    }     
	    
	    /**
	     * Position is the tapped row's id. The progress dialog opens first and is dismissed on
	     * every callback path.
	     */
	    void loadProductDetails(int position){	   
	    	System.out.println("add the position"+position);
	    	showProgressTab();
			IMSearchPredicate predicate = new IMSearchPredicate();
					// The search asks for page 1 with 10 rows, using the position's SKU as the
					// search text.
					predicate.setPage(1);
					predicate.setRowsPerPage(10);
					BasketPosition basketpos = getItem(position);
					predicate.setText(basketpos.getSku());
					IMService.sharedInstance().searchProducts(predicate, new IMSearchDelegate() {			
							@Override
							public void productSearchSuccessWithProducts(ArrayList<Product> products) {						
							if(products!=null){
							Log.i(getClass().getName(), "runSearch: Run PandA...");
							// A non-null result is refreshed before the details are shown. On
							// success, the first product of IMApplication's products list is
							// shown, not the search list passed in here.
							IMService.sharedInstance().updateProductcallWithPandA(products , new IMNoParametersDelegate() {				
							@Override
							public void onSuccessIMNoParametersDelegate() {
							showDetails(IMApplication.sharedInstance().getProductsList());	
							Dialog.dismiss();
							Log.i(getClass().getName(), "runSearch: PandA finished");
							}			
							@Override
							public void onFailureIMNoParametersDelegate() {
							Dialog.dismiss();	
							Log.i(getClass().getName(), "runSearch: PandA failed");
								}
							});
						} else {
							Dialog.dismiss();
						}
					}				
					@Override
					public void productSearchFailed() {
					Dialog.dismiss();
				    // On search failure, the waiting dialog is dismissed before the not-found
				    // message is shown.
				    showProgressDialogWithMessage(getResources().getString(R.string.message_basket_search), getResources().getString(R.string.message_basket_search_notfound));
				    }
		});		
	}
	    private void showProgressTab(){         
	    	// A new dialog replaces the Dialog field on each tap. setCancelable(false) leaves
	    	// dismissal to the search callbacks.
	    	Dialog = new ProgressDialog(BasketGroup.group);
	    	Dialog.setCancelable(false);
	    	Dialog.setMessage(BasketGroup.group.getString(R.string.loading_wait));
	    	Dialog.show();
	   }
	    /**
	     * Passes the first product as the "product" extra, so the list must hold at least one
	     * element. The details screen takes the same "Basket" slot.
	     */
	    private void showDetails(ArrayList<Product> products) {        
	    	InputID1=null;
	        Intent intent = new Intent(this, ProductDetailsActivity.class);
	        String tabbargroupname="BasketGroup";
	        intent.putExtra("tabbargroupname",tabbargroupname);
	        intent.putExtra("product",products.get(0));
	        View view = BasketGroup.group.getLocalActivityManager()
	    		.startActivity("Basket", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
	    		.getDecorView();
	        BasketGroup.group.replaceView(view);
	   }   
	    
	    /**
	     * Upper bound for a typed quantity in the amount watcher.
	     */
	    final int MAX_QTY=9999;
}
