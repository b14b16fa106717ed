/*
 * Shows the basket's positions as editable table rows inside the BasketGroup tab. onStart loads
 * the basket from IMService, sorts its positions and builds one row per position with price, row
 * total, running subtotal, availability, and editable amount and text. Save reads every row back
 * into basketPositions and sends the positions one at a time through updateSingleBasketPosition;
 * each success callback advances processCounter and sends the next, and the last one swaps in the
 * GlobalBasketActivity view. Delete removes one position through the service and rebuilds the
 * table. Load, save and delete all share the one progress dialog field.
 */
package de.sysavel.IMOrder.ui.basket;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.IMOrder.common.IMActivity;
import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.Basket;
import de.sysavel.IMOrder.entities.BasketPosition;
import de.sysavel.IMOrder.entities.Constants;
import de.sysavel.IMOrder.model.IMBasketDateComparator;
import de.sysavel.IMOrder.model.IMNoParametersDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.checkout.CheckoutStartActivity;
import de.sysavel.IMOrder.ui.helper.IMImageView;
import de.sysavel.IMOrder.ui.helper.ImageLoader;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Implements IMNoParametersDelegate so that updateUI can pass the activity itself to updateBasket;
 * its success callback does nothing and its failure callback closes the progress dialog.
 */
public class GlobalBasketEditActivity extends IMActivity implements IMNoParametersDelegate, Constants {
	/**
	 * The one progress dialog shared by load, save and delete; showProgressTab replaces it, so a
	 * later dismiss closes only the most recent one.
	 */
	ProgressDialog Dialog;
	/**
	 * After onStart this is the list returned by getBasketPositions; save rebuilds it from the
	 * table rows, and delete removes from it.
	 */
	private ArrayList<BasketPosition> basketPositions = null;
	private Basket basket = null;
	TextView header = null;
	Button basketBottomBarEdit = null;
	Button basketEditOrderButton = null;
	Button basketBottomOrderBtn = null;
	ImageButton basketBottomBarReload = null;
	int updateCounter = 0;
	boolean hasChanged = true;
	private ImageLoader imageLoader;
	Button btnback;
	String currentBasketId;
	Intent i;

	/**
	 * textBefore holds the last number read by any row's beforeTextChanged and is what
	 * afterTextChanged restores; one field serves all rows.
	 */
	String textBefore = "";
	int amountValue = 1;
	TextView tvsubtotal;
	TextView tvsubtotallbl = null;
	/**
	 * Index into basketPositions of the position being saved; it must be 0 when a save starts,
	 * because the first request is sent for index 0 without setting it.
	 */
	public int processCounter = 0;
	/**
	 * Upper limit for an amount, checked both while typing and on save.
	 */
	final int MAX_QTY = 9999;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.global_basket_view_list_edit);

		imageLoader = new ImageLoader(getApplicationContext(),
				R.drawable.photo_downloading);

		// set header
		header = (TextView) findViewById(R.id.header_title);
		header.setText(R.string.basket_view_list_headertitle);

		tvsubtotal = (TextView) findViewById(R.id.tvsubtotal);
		tvsubtotallbl = (TextView) findViewById(R.id.tvsubtotallbl);

		// set bottom buttons
		basketBottomBarEdit = (Button) findViewById(R.id.BasketBottomBarEdit);
		// On this screen the bottom-bar button acts as Save; after writing the rows back it hides
		// the keyboard opened by the amount fields.
		basketBottomBarEdit.setText(R.string.basket_view_bottombar_save);
		basketBottomBarEdit.setEnabled(true);
		basketBottomBarEdit
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						callSaveBasket();
						InputMethodManager manager =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(basketBottomBarEdit.getWindowToken(), 0);

					}
			});

		basketBottomOrderBtn = (Button) findViewById(R.id.BasketViewListOrderBtn);
		basketBottomOrderBtn.setVisibility(View.GONE);

		// This runs before onResume sets the path, so the reported path starts from the value the
		// previous screen left.
		WBCallManager.SendOnScreenView(IMApplication.path + "/EditBasket", "Edit Basket",
				"view", null, "Basket");
	}
	/**
	 * The dialog is built on BasketGroup.group, the hosting group activity, and the user cannot
	 * cancel it, so every caller must dismiss it.
	 */
	private void showProgressTab(){
		Dialog = new ProgressDialog(BasketGroup.group);
		Dialog.setCancelable(false);
		Dialog.setMessage(BasketGroup.group.getString(R.string.loading_wait));
		Dialog.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		IMApplication.path = "EditBasket";

	}

	/**
	 * Started with request code 0.
	 */
	void callCheckoutBasket() {
		Intent intent = new Intent(this, CheckoutStartActivity.class);
		startActivityForResult(intent, 0);

	}

	@Override
	public void onBackPressed() {
		// Back navigation is left to the group that hosts this screen.
		BasketGroup.group.back();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rows are rebuilt from the service's basket on every start, so amounts typed but not
		// saved are dropped.
		showProgressTab();
		basket = IMService.sharedInstance().getBasket();
		basketPositions = basket.getBasketPositions();
		ArrayList<BasketPosition> editsPositions = basketPositions;
		String locale = Locale.getDefault().getLanguage();
		// editsPositions is the same reference as basketPositions, so this sorts the field in
		// place.
		Collections.sort(editsPositions, new IMBasketDateComparator(locale));

		createRows(editsPositions);
		callTotal();
		// Shown and dismissed within onStart, because createRows builds all rows synchronously.
		Dialog.dismiss();

	}
	private void callTotal()
	{
		 
	}

	
	public void onSuccessIMNoParametersDelegate() {

	}
	public void onFailureIMNoParametersDelegate() {
		Dialog.dismiss();
		
	}
	public void updateUI() {
		
		// The result arrives at this activity's two delegate callbacks.
		IMService.sharedInstance().updateBasket(this);
	}
	
	
	// create rows for edited basket line items
	void createRows(ArrayList<BasketPosition> basketpos) {
		// Running subtotal as a float; it is written after each row, so the last write is the sum
		// of all rows.
		float dAmount;
		float dprice;
		float dtotalprice;
		float dSubTotal = 0.0f;

		// The table is cleared first, so this can run again after a delete.
		TableLayout tl = (TableLayout) findViewById(R.id.globalBasketDataTable);
		tl.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Rows come from the basketPositions field; both callers pass that same list as basketpos,
		// which only drives the last-row and empty checks.
		for (int i = 0; i < basketPositions.size(); i++) {
			final BasketPosition object = basketPositions.get(i);

			TableRow templateRow = (TableRow) inflater.inflate(
					R.layout.global_basket_row_edit, null);
			// The row and its delete button both get the index as id; the row's tag holds the
			// position, which the click handlers read back.
			templateRow.setId(i);
			Button deleteButton = (Button) templateRow
					.findViewById(R.id.globalBasketRowDelete);
			deleteButton.setId(i);
			templateRow.setTag(object);
			((ToggleButton) templateRow.findViewById(R.id.globalToggleOrderChange)).setChecked(object.isPartOfOrder());

			TextView basketProductName = (TextView) templateRow
					.findViewById(R.id.globalBasketProductName);
			basketProductName.setText(object.getProductName());

			TextView sku = (TextView) templateRow.findViewById(R.id.globalBasketSKU);
			sku.setText(object.getSku());

			TextView ek = (TextView) templateRow.findViewById(R.id.globalBasketEK);
			ek.setText(IMHelper.localizedFloatFromString(object.getPrice(),2));

			// reserved for converting
			TextView ekdumb = (TextView) templateRow
					.findViewById(R.id.globalBasketEKDumb);
			// Keeps the price in plain String.valueOf form so that Float can parse it back below.
			ekdumb.setText(String.valueOf(object.getPrice()));

			TextView tvamount = (TextView) templateRow
					.findViewById(R.id.globalBasketTotalAmount);
			
		    // A new loader is created for each row and registered with IMApplication, so the one
		    // from the last row stays registered.
		    imageLoader = new ImageLoader(getApplicationContext(), R.drawable.photo_downloading);
			IMApplication.sharedInstance().setImageLoader(imageLoader);
			IMImageView cartImage = (IMImageView)templateRow.findViewById(R.id.globalcartImage);
			cartImage.setTag(object.getImageURL());
			imageLoader.DisplayImage(object.getImageURL(),this,cartImage);

			TextView postext = (TextView) templateRow
					.findViewById(R.id.globalPostextEdit);
			if (object.getPostext() != null) {
				postext.setText(object.getPostext().trim());
			}

			final EditText amount = (EditText) templateRow
					.findViewById(R.id.globalBasketAmount);
			amount.setText(String.valueOf(object.getAmount()));
			amount.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// Calculate the sub total
			dAmount = new Float(amount.getText().toString().trim()).floatValue();

			dprice = new Float(ekdumb.getText().toString().trim()).floatValue();
			System.out.println("converting" + dprice);
			dtotalprice = dAmount * dprice;
			tvamount.setText(IMHelper.localizedFloatFromString(dtotalprice,2));
			dSubTotal = dSubTotal + dtotalprice;
			tvsubtotal.setText(IMHelper.localizedFloatFromString(dSubTotal,2));
			tvsubtotallbl.setText(R.string.basket_id_view_subtotal);

			// Keeps the amount between 1 and MAX_QTY while typing: beforeTextChanged saves the
			// current number, and afterTextChanged puts it back if the new one is out of range.
			amount.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void afterTextChanged(Editable s) {
					
					 try {
						 
						 // Example: in a field showing 1000, typing another 0 gives 10000, which
						 // is over 9999, so the alert appears and 1000 is restored with the cursor
						 // at its end.
						 amountValue  = Integer.valueOf(amount.getText().toString().trim());
						 if(amountValue  <= 0) {
								showFullString(getResources().getString(R.string.message_basket_invalid_qty));
								// Setting the text here runs this watcher again for the restored
								// value.
								amount.setText(textBefore);
								int position = amount.length();
								Editable etext = amount.getText();
								Selection.setSelection(etext, position);
								
							} 
							if(amountValue > MAX_QTY) {
								showFullString(getResources().getString(R.string.productDetailsData_maxAmount));
								amount.setText(textBefore);
								int position = amount.length();
								Editable etext = amount.getText();
								Selection.setSelection(etext, position);
							} 	
						 
					 } 
					 catch(NumberFormatException nfe)
					 { 
					    Log.e("# NumberFormatException val="+amount.getText().toString().trim(), nfe.toString() ); 
					 } 
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
			
					
					try {
						 amountValue  = Integer.valueOf(amount.getText().toString().trim());
						 // Stored as the parsed number, so a text of 007 is saved as 7.
						 textBefore = amountValue+"";
					 }
					 catch(NumberFormatException nfe)
					 { 
					    Log.e("# NumberFormatException val="+amount.getText().toString().trim(), nfe.toString() ); 
					 } 
					
				}
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}
			});


			ImageView availability = (ImageView) templateRow.findViewById(R.id.globalBasketAvailability);
			TextView availabilityINOUTStock = (TextView)templateRow.findViewById(R.id.globalAvailabilityInOutStock);
			if (availability != null)
			{
				// An available quantity of 0 or less shows the not-available icon and text.
				if (object.getAvailableQuantity()>0)
				{
					availability.setImageResource(R.drawable.availabilityyes);
					availabilityINOUTStock.setText(R.string.productDetailsData_is_availability);
				}
				else
				{
					availability.setImageResource(R.drawable.availabilityno);
					availabilityINOUTStock.setText(R.string.productDetailsData_is_not_availability);
				}
			}
			
			// remove the bottom border if this is the last line
			if (i == basketpos.size() - 1 || basketpos.size() == 1) {
				if (templateRow != null) {
					LinearLayout lastBorderline = (LinearLayout) templateRow
							.findViewById(R.id.tableBorderRow);
					TableLayout tblayout = (TableLayout) lastBorderline
							.findViewById(R.id.infoRowBorder);
					tblayout.setVisibility(View.GONE);
				}
			} else if (basketpos.size() == 0) {
				Intent intent = new Intent(GlobalBasketEditActivity.this, GlobalBasketActivity.class);
				View view = BasketGroup.group.getLocalActivityManager()
						.startActivity("Basket", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				BasketGroup.group.replaceView(view);

			}
			tl.addView(templateRow);
		}
		// When a delete empties the list, the basket view is loaded into the group under the id
		// Basket with FLAG_ACTIVITY_CLEAR_TOP and replaces this screen.
		if (basketpos.size() == 0) {
			// basket is empty: go back to the basket view
			Intent intent = new Intent(GlobalBasketEditActivity.this, GlobalBasketActivity.class);
			View view = BasketGroup.group.getLocalActivityManager()
					.startActivity("Basket", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			BasketGroup.group.replaceView(view);

		}
	}
	
    /**
     * Modal notice, shown on BasketGroup.group, with a single OK button that just closes it.
     */
    public void showFullString(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BasketGroup.group);
        builder.setMessage(message)
               .setCancelable(true)
               .setPositiveButton(getText(R.string.btn_ok),
                       new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {}
           });
        AlertDialog alert = builder.create();
        alert.show();
    }

	

	private void showMessage(String msg){
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public int getProcessCounter()
	{
		return this.processCounter;
	}
	public void setProcessCounter(int ctn)
	{
		this.processCounter = ctn;
	}
	public void incCtn()
	{
		this.processCounter++;
	}
	/**
	 * Example with three positions: the counter goes 0, 1, 2; after the third success the check 2
	 * < 2 fails, so the counter is reset, the dialog closes and the basket view replaces this one.
	 */
	private void processSingleBasketPosition(final BasketPosition position)
	{
			IMService.sharedInstance().updateSingleBasketPosition(
					position,position.getAmount(), 
					position.getPostext(),
					new IMNoParametersDelegate() {
						
						@Override
						public void onSuccessIMNoParametersDelegate() {
							if (getProcessCounter() < basketPositions.size() -1)
							{
								incCtn();
								processSingleBasketPosition(basketPositions.get(getProcessCounter()));
							}
							else
							{
								setProcessCounter(0);
								Dialog.dismiss();
								Log.i("#","** finished update ! ");
								Intent intent = new Intent(GlobalBasketEditActivity.this, GlobalBasketActivity.class);
								View view = BasketGroup.group.getLocalActivityManager()
										.startActivity("Basket", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
										.getDecorView();
								BasketGroup.group.replaceView(view);
							}
						}
						
						@Override
						public void onFailureIMNoParametersDelegate() {
							// On failure no further positions are sent, and the counter is reset
							// for the next save.
							setProcessCounter(0);
							Dialog.dismiss();
							String msg = getResources().getText(R.string.message_basket_error_realtime_request).toString();
							showMessageShort(msg);
						}
					});
		}
	

	/**
	 * Rebuilds basketPositions from the table rows in display order, writing each row's amount and
	 * text into its position object, then starts the one-at-a-time save.
	 */
	void callSaveBasket() {
		TableLayout table = (TableLayout) findViewById(R.id.globalBasketDataTable);
		// write new amounts to current shopping cart
		if (table.getChildCount() > 0)
			showProgressTab();
		basketPositions.clear();
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			if (row != null) {
				BasketPosition basketPostionAfterModify = (BasketPosition) row
						.getTag();

				EditText amount = (EditText) row.findViewById(R.id.globalBasketAmount);
				// Falls back to 1 when the text does not parse, for example an empty field.
				int iAmount = 1;
				try {
					iAmount = new Integer(amount.getText().toString().trim()).intValue();
				 }
				 catch(NumberFormatException nfe)
				 { 
				    Log.e("# NumberFormatException val="+amount.getText().toString().trim(), nfe.toString() ); 
				 }

				
				
				// An amount over MAX_QTY stops the save before any request is sent; the positions
				// not yet read back are put back into the list.
				if(iAmount > MAX_QTY)
				{
					String msg = getResources().getText(R.string.message_basket_invalid_qty).toString();
					showMessageShort(msg);
					for (int rest = i; rest < table.getChildCount(); rest++)
						basketPositions.add((BasketPosition) table.getChildAt(rest).getTag());
					Dialog.dismiss();
					return;
				}
				// This changes the position object itself, so rows read before a later over-limit
				// row keep their new values.
				basketPostionAfterModify.setAmount(iAmount);

				EditText postext = (EditText) row.findViewById(R.id.globalPostextEdit);
				basketPostionAfterModify.setPostext(postext.getText().toString().trim());
				basketPositions.add(basketPostionAfterModify);
			}

		}
		
		
		// Only the first request is sent here; the rest follow from its success callbacks.
		if (basketPositions != null && basketPositions.size() > 0)
		{
			processSingleBasketPosition(basketPositions.get(0));						
		}
		

		
	}

	// toggles whether this basket position is part of the order
	public void toggleToOrderButtonClickHandler(View v) {

		// Walks up three LinearLayouts to the TableRow whose tag is the position, so the row
		// layout must keep exactly this nesting or the casts fail.
		LinearLayout vwParentRow = (LinearLayout) v.getParent();
		LinearLayout vwParentParentRow = (LinearLayout) vwParentRow
				.getParent();
		LinearLayout vwParentParentParentRow = (LinearLayout) vwParentParentRow
				.getParent();
		TableRow trParentParentRow = (TableRow) vwParentParentParentRow
				.getParent();

		BasketPosition pos = (BasketPosition) trParentParentRow.getTag();
		// Only the position object changes; no request is made here.
		pos.setIsPartOfOrder(!pos.isPartOfOrder());

	}

	/**
	 * Removes the row's position through the service; on success it is dropped from
	 * basketPositions and all rows are rebuilt, which leads back to the basket view if none
	 * remain.
	 */
	public void deleteButtonClickHandler(View v) {
		// Get parent row
		LinearLayout vwParentRow = (LinearLayout) v.getParent();
		LinearLayout vwParentParentRow = (LinearLayout) vwParentRow
				.getParent();
		LinearLayout vwParentParentParentRow = (LinearLayout) vwParentParentRow
				.getParent();
		TableRow trParentParentRow = (TableRow) vwParentParentParentRow
				.getParent();

		final BasketPosition posToDelete = (BasketPosition) trParentParentRow.getTag();
		showProgressTab();
		IMService.sharedInstance().globalRemovePositionBasket(posToDelete,
				new IMNoParametersDelegate() {
					@Override
					public void onSuccessIMNoParametersDelegate() {
						if (basketPositions.contains(posToDelete))
							basketPositions.remove(posToDelete);
						createRows(basketPositions);
						Dialog.dismiss();
						
					}

					@Override
					public void onFailureIMNoParametersDelegate() {
						Dialog.dismiss();
					}
				});
		// Runs at once, before the removal callback arrives.
		basketBottomBarEdit.setText(R.string.basket_view_bottombar_save);

	}
	

}
