/*
 * Collects the shipping address, purchase order numbers and carrier choice for the current basket,
 * checks them, and submits the order through IMService by one of three paths chosen by the
 * country's environment type. onCreate loads the basket total and starts an asynchronous fetch of
 * the default address while the shared ProgressDialog in Dialog is shown; callbacks fill the
 * fields and dismiss it. The submit button hides itself, then checkFields returns either an empty
 * string or the first error. After that, "E" sends the order directly, "L" checks SKU state and
 * prices first, and any other type checks each position and then each price through this
 * activity's own delegate callbacks before checkoutPositions. Each failure path shown makes the
 * button visible again. Other screens and all dialogs are hosted by BasketGroup.group.
 */
package de.sysavel.IMOrder.ui.checkout;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.de.sysavel.IMOrder.exceptions.StateListResponseException;
import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.IMOrder.common.IMActivity;
import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.Address;
import de.sysavel.IMOrder.entities.Basket;
import de.sysavel.IMOrder.entities.BasketPosition;
import de.sysavel.IMOrder.entities.CarrierCode;
import de.sysavel.IMOrder.entities.Constants;
import de.sysavel.IMOrder.entities.Order;
import de.sysavel.IMOrder.entities.State;
import de.sysavel.IMOrder.entities.User;
import de.sysavel.IMOrder.model.IMCheckBasketPositionDelegate;
import de.sysavel.IMOrder.model.IMCheckoutParameterDelegate;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMNoParametersDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.model.IMStringParameterDelegate;
import de.sysavel.IMOrder.model.ResponseParser;
import de.sysavel.IMOrder.ui.basket.BasketGroup;
import de.sysavel.IMOrder.ui.basket.IMAvailabiltyParametersDelegate;
import de.sysavel.IMOrder.ui.start.IMMobileTabActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as its own delegate for the per-position chain used by checkout(): checkBasketPosition
 * reports to the CheckBasketPosition callbacks, fetchPriceAndAvailabilityForProduct to the
 * Availabilty callbacks, and checkoutPositions to the NoParameters callbacks at the end of the
 * class.
 */
public class GlobalCheckoutStartActivity extends IMActivity implements IMNoParametersDelegate, IMCheckBasketPositionDelegate, IMAvailabiltyParametersDelegate, Constants {
	
	/**
	 * Compared with the country id in initView to show the info-text layout and mark the owner
	 * label; the info text is sent with the order in performCheckoutWithPositions.
	 */
	private String CH_COUNTRY = "CH";
	/**
	 * Index of the position whose check is pending; the check callback receives only a SKU, so it
	 * reads this value to find the next index.
	 */
	private int checkBasketPositionIndex = 0;
	/**
	 * Index of the position whose price check is pending, read by
	 * onSuccessAvailabiltyParametersDelegate to advance the same way.
	 */
	private int checkPriceIndex = 0;
	private int basketsize=0;
	/**
	 * Starts at 1 and is overwritten by every onActivityResult; setStateinSpinner acts only while
	 * it is 1.
	 */
	private int requestcode=1;
	/**
	 * Mirrors the toggle button and starts true, so an untouched toggle still requests complete
	 * shipment in every submission call.
	 */
	private boolean onlyCompleteShipment = true;
	
	Basket basket = null;
	Order order = null;
	
	TextView checkoutSummary = null;
	/**
	 * Address that the fields are loaded from and that saveAddressData writes back into; while it
	 * is null, checkFields blocks submission by asking for a shipping address.
	 */
	Address shippingAdress = null;
	/**
	 * Loaded from IMApplication in onContentChanged and passed to every submission call and to the
	 * per-position checks.
	 */
	CarrierCode carrierCode = null;
	
	EditText checkoutName1 = null;
	EditText checkoutName2 = null;
	EditText checkoutOwner = null;
	EditText checkoutStreet = null;
	EditText checkoutPostal = null;
	EditText checkoutCountry = null;
	EditText hiddenField = null;
	EditText checkoutOrderNumber = null;
	EditText checkoutCustomerOrderNumber = null;
	
	TextView carrierCodeTextView = null;
	TextView carrierCodeDescriptionTextView = null;
	TextView infoTextIMTextView = null;
	TextView checkoutOwnerTextView = null;
	
	LinearLayout infoTextCarrierLayout = null;
	
	/**
	 * checkFields resets this to null on each submit and sets it only for drop-ship users with
	 * states available whose address has a state code.
	 */
	String selectedStateCode;
	String selectedStateName;
	
	private ArrayList<Address> addresses = null;
	/**
	 * Empty list from onCreate, so setStateinSpinner can loop over it; getStateData replaces it
	 * with a sorted parsed list on success.
	 */
	private ArrayList<State> stateList = null;
	
	ToggleButton checkoutCompleteOrderToggleButton = null;
	Button btnCheckoutOrder = null;	
	Button btnback;
	
	User user;
	/**
	 * Shared by all field watchers: beforeTextChanged stores the field's text here so
	 * afterTextChanged can restore it when an edit goes over the field's limit. Only the field
	 * being edited writes it just before its own afterTextChanged reads it.
	 */
	String textBefore = "";
	Intent i = null;
		
	@Override
    public void onCreate(Bundle savedInstanceState) {
        
        // setContentView triggers onContentChanged before initView has looked up the views; the
        // null checks on checkoutName1 and carrierCodeTextView make that early call show nothing,
        // though carrierCode is already loaded.
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.global_checkout_start);

		// user must be set before initView, which reads isDropShipAllowed to lock the address
		// fields.
		user = IMService.sharedInstance().getUser();
		stateList = new ArrayList<State>();
		
		((TextView) findViewById(R.id.header_title)).setText(R.string.checkout_start_headertitle);
		
		initView();
		
		// Needs checkoutSummary, which initView looks up, so it must run after initView.
		loadHeaderData();	
		System.out.println("ocreate");
		// Shows the progress dialog and fetches addresses asynchronously; every branch of the
		// fetch callback dismisses it.
		displayDefaultAddressData();
		hideSoftKeyboard();
		// Runs in onCreate, before onResume sets IMApplication.path to "Checkout", so the screen
		// view is reported under whatever path the previous screen left.
		WBCallManager.SendOnScreenView(IMApplication.path + "/Checkout" ,"Checkout","view",null,"Basket");
	}
	
	/**
	 * Only logs; the back key is handled by onBackPressed, which delegates to BasketGroup.group.
	 */
	public void onBack(){
		
		System.out.println("back is pressed");
	}
	
	/**
	 * Refreshes address fields from IMApplication, reloads the carrier code and shows it; both
	 * display steps depend on views found by initView.
	 */
	@Override
	public void onContentChanged() {
		System.out.println("on content");
		displayAddressData();	
	    carrierCode = IMApplication.sharedInstance().getCarrierCodes(this);
	    
		displayCarrierData();
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		System.out.println("onresume");
		IMApplication.path="Checkout";
		
	}
	
	/**
	 * SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard closed whenever the window gains focus;
	 * called from both onCreate and onStart.
	 */
	private void hideSoftKeyboard() {
		 getWindow().setSoftInputMode(
				 WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	void initView() {
		
		// Rejects a whole inserted chunk if any character in it is whitespace (returning "" drops
		// it), while null keeps the input unchanged. For example, pasting "AB 12" inserts nothing,
		// while typing "A" is kept. Applied only to the order number for MX.
		InputFilter filter = new InputFilter() {   
		    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {  
		        for (int i = start; i < end; i++) {  
		            if (Character.isWhitespace(source.charAt(i))) {                
		                return "";  
		            }  
		        }  
		        return null;  
		    }
		};
		
		carrierCodeTextView = (TextView)findViewById(R.id.carrierCode);
		carrierCodeDescriptionTextView = (TextView)findViewById(R.id.carrierCodeDescription);
		infoTextIMTextView = (TextView)findViewById(R.id.infoTextIM);
		
		// For CH the info layout is shown and the owner label gets "  *)" appended, so a label
		// text X reads "X  *)".
		if(IMApplication.sharedInstance().getCountry().getCountryId().equals(CH_COUNTRY)) {
			infoTextCarrierLayout = (LinearLayout) findViewById(R.id.infoTextIMLayout);
			infoTextCarrierLayout.setVisibility(View.VISIBLE);
			
			checkoutOwnerTextView = (TextView) findViewById(R.id.CheckoutOwnerTextView);
			String text = checkoutOwnerTextView.getText().toString();
			checkoutOwnerTextView.setText(text + "  *)");
		}
		
		checkoutSummary = (TextView) findViewById(R.id.CheckoutSummary);
		
		checkoutName1 = (EditText)findViewById(R.id.CheckoutName1);
		// Same guard pattern on each field: beforeTextChanged stores the old text;
		// afterTextChanged, at 120 characters or more, shows a dialog, restores the old text and
		// puts the caret at its end. So at most 119 characters stay; typing the 120th is undone.
		// The restoring setText re-enters the watcher, but the restored text is below the limit,
		// so it stops. Text set in code, such as a long address name, is rejected the same way.
		checkoutName1.addTextChangedListener(new TextWatcher() {
			
			public void afterTextChanged(Editable s) {
				try {
					if(checkoutName1.length()>=120){
							showFullString(getResources().getString(R.string.message_global_max_length_120));
							checkoutName1.setText(textBefore);
							int position = checkoutName1.length();
							Editable etext = checkoutName1.getText();
							// setText moves the caret, so it is put back after the restored text.
							Selection.setSelection(etext, position);
						}
						
				} catch (NumberFormatException nfe) {
					Log.e("# NumberFormatException val="+ checkoutName1.getText().toString().trim(), nfe.toString());
				}
			}
 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				try {
					textBefore =  checkoutName1.getText().toString();
				} catch (NumberFormatException nfe) {
					Log.e("# NumberFormatException val="+ checkoutName1.getText().toString().trim(), nfe.toString());
				}
			}
 
			public void onTextChanged(CharSequence s, int start, int before, int count) {
 
			}
 
		});
				
		checkoutName2 = (EditText)findViewById(R.id.CheckoutName2);
		// Same 120-character guard as checkoutName1, sharing textBefore.
		checkoutName2.addTextChangedListener(new TextWatcher() {
			
			public void afterTextChanged(Editable s) {
				try {
						if(checkoutName2.length()>=120){							
								showFullString(getResources().getString(R.string.message_global_max_length_120));
								checkoutName2.setText(textBefore);
								int position = checkoutName2.length();
								Editable etext = checkoutName2.getText();
								Selection.setSelection(etext, position);
							}
				} catch (NumberFormatException nfe) {
					Log.e("# NumberFormatException val="+ checkoutName2.getText().toString().trim(), nfe.toString());
				}
			}
 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				try {
					textBefore =  checkoutName2.getText().toString();
				} catch (NumberFormatException nfe) {
					Log.e("# NumberFormatException val="+ checkoutName2.getText().toString().trim(), nfe.toString());
				}
			}
 
			public void onTextChanged(CharSequence s, int start, int before, int count) {
 
			}
 
		});
				
		checkoutOwner = (EditText)findViewById(R.id.CheckoutOwner);
		// Same 120-character guard for the to-hands-of person field.
		checkoutOwner.addTextChangedListener(new TextWatcher() {
			
			public void afterTextChanged(Editable s) {
				try {
					if(checkoutOwner.length()>=120){							
						showFullString(getResources().getString(R.string.message_global_max_length_120));
						checkoutOwner.setText(textBefore);
						int position = checkoutOwner.length();
						Editable etext = checkoutOwner.getText();
						Selection.setSelection(etext, position);
					}
				} catch (NumberFormatException nfe) {
					Log.e("# NumberFormatException val="+ checkoutOwner.getText().toString().trim(), nfe.toString());
				}
			}
 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				try {
					textBefore =  checkoutOwner.getText().toString();
				} catch (NumberFormatException nfe) {
					Log.e("# NumberFormatException val="+ checkoutOwner.getText().toString().trim(), nfe.toString());
				}
			}
 
			public void onTextChanged(CharSequence s, int start, int before, int count) {
 
			}
 
		});
		
		checkoutStreet = (EditText)findViewById(R.id.CheckoutStreet);
		// Same 120-character guard for the street field.
		checkoutStreet.addTextChangedListener(new TextWatcher() {
			
			public void afterTextChanged(Editable s) {
				try {
					if (checkoutStreet.length() >= 120) {
							showFullString(getResources().getString(R.string.message_global_max_length_120));
							checkoutStreet.setText(textBefore);
							int position = checkoutStreet.length();
							Editable etext = checkoutStreet.getText();
							Selection.setSelection(etext, position);
					}
				} catch (NumberFormatException nfe) {
					Log.e("# NumberFormatException val="+ checkoutStreet.getText().toString().trim(), nfe.toString());
				}
			}
 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				try {
					textBefore =  checkoutStreet.getText().toString();
				} catch (NumberFormatException nfe) {
					Log.e("# NumberFormatException val="+ checkoutStreet.getText().toString().trim(), nfe.toString());
				}
			}
 
			public void onTextChanged(CharSequence s, int start, int before, int count) {
 
			}
 
		});
		
		checkoutPostal = (EditText)findViewById(R.id.CheckoutPostal);
		// The limit depends on the country: environment "L", or country SE or CA, allows 9
		// characters (more is rejected); environment "E" rejects 12 or more, allowing 11. Any
		// other environment has no limit here. The country test comes first, so an SE country in
		// environment "E" still gets the 9 limit.
		checkoutPostal.addTextChangedListener(new TextWatcher() {
			
			public void afterTextChanged(Editable s) {
				try {
					if (IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("L")||("SE").equalsIgnoreCase(IMApplication.sharedInstance().getCountry().getCountryId())||("CA").equalsIgnoreCase(IMApplication.sharedInstance().getCountry().getCountryId())) {
						if (checkoutPostal.length() > 9) {
							showFullString(getResources().getString(R.string.message_global_max_length_9));
							checkoutPostal.setText(textBefore);
							int position = checkoutPostal.length();
							Editable etext = checkoutPostal.getText();
							Selection.setSelection(etext, position);
						}
					}else if (IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("E")) {
						if (checkoutPostal.length() >= 12) {
							showFullString(getResources().getString(R.string.message_global_max_length_12));
							checkoutPostal.setText(textBefore);
							int position = checkoutPostal.length();
							Editable etext = checkoutPostal.getText();
							Selection.setSelection(etext, position);
						}
					}
				} catch (NumberFormatException nfe) {
					Log.e("# NumberFormatException val="+ checkoutPostal.getText().toString().trim(), nfe.toString());
				}
			}
 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				try {
					textBefore =  checkoutPostal.getText().toString();
				} catch (NumberFormatException nfe) {
					Log.e("# NumberFormatException val="+ checkoutPostal.getText().toString().trim(), nfe.toString());
				}
			}
 
			public void onTextChanged(CharSequence s, int start, int before, int count) {
 
			}
 
		});
		
		// This field holds the city (saveAddressData stores it with setCity). "L", SE or CA allow
		// 21 characters and "E" allows 120; other environments are unlimited here.
		checkoutCountry = (EditText)findViewById(R.id.CheckoutCountry);
		checkoutCountry.addTextChangedListener(new TextWatcher() {
					
			public void afterTextChanged(Editable s) {
				try {
					if(IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("L")||("SE").equalsIgnoreCase(IMApplication.sharedInstance().getCountry().getCountryId())||("CA").equalsIgnoreCase(IMApplication.sharedInstance().getCountry().getCountryId())){
						if(checkoutCountry.length()>21)	{
							showFullString(getResources().getString(R.string.message_global_max_length_21));
							checkoutCountry.setText(textBefore);
							int position = checkoutCountry.length();
							Editable etext = checkoutCountry.getText();
							Selection.setSelection(etext, position);
						}
					}else if(IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("E")){
							if (checkoutCountry.length() > 120) {
								showFullString(getResources().getString(R.string.message_global_max_length_120));
								checkoutCountry.setText(textBefore);
								int position = checkoutCountry.length();
								Editable etext = checkoutCountry.getText();
								Selection.setSelection(etext, position);
							}
						}
				} catch (NumberFormatException nfe) {
					Log.e("# NumberFormatException val="+ checkoutCountry.getText().toString().trim(), nfe.toString());
				}
			}
 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				try {
					textBefore =  checkoutCountry.getText().toString();
				} catch (NumberFormatException nfe) {
					Log.e("# NumberFormatException val="+ checkoutCountry.getText().toString().trim(), nfe.toString());
				}
			}
 
			public void onTextChanged(CharSequence s, int start, int before, int count) {
 
			}
 
		});
		
		
		checkoutOrderNumber = (EditText)findViewById(R.id.CheckoutOrderNumber);
		
		// Only for MX does the order number get the whitespace filter, so spaces can never be
		// entered there.
		if(IMApplication.sharedInstance().getCountry().getCountryId().equalsIgnoreCase("MX")) {
			checkoutOrderNumber.setFilters(new InputFilter[]{filter});
		}
		
		// "L", SE or CA allow 18 characters and "E" allows 35, matching the limits checkFields
		// enforces for "L" and "E". This watcher has no try/catch around its checks.
		checkoutOrderNumber.addTextChangedListener(new TextWatcher() {
			
			public void afterTextChanged(Editable s) {
				
				if (IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("L")||("SE").equalsIgnoreCase(IMApplication.sharedInstance().getCountry().getCountryId())||("CA").equalsIgnoreCase(IMApplication.sharedInstance().getCountry().getCountryId())) {
					if (checkoutOrderNumber.length() > 18) {					
						showFullString(getResources().getString(R.string.message_global_max_length_18));
						checkoutOrderNumber.setText(textBefore);
						int position = checkoutOrderNumber.length();
						Editable etext = checkoutOrderNumber.getText();
						Selection.setSelection(etext, position);
					}
				}else if (IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("E")) {
						if (checkoutOrderNumber.length() > 35) {
							showFullString(getResources().getString(R.string.message_global_max_length_35));
							checkoutOrderNumber.setText(textBefore);
							int position = checkoutOrderNumber.length();
							Editable etext = checkoutOrderNumber.getText();
							Selection.setSelection(etext, position);
						}
					}
			}
 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				try {
					textBefore =  checkoutOrderNumber.getText().toString();
				} catch (NumberFormatException nfe) {
					Log.e("# NumberFormatException val="+ checkoutOrderNumber.getText().toString().trim(), nfe.toString());
				}
			}
 
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
 
		});
		
		checkoutCustomerOrderNumber = (EditText)findViewById(R.id.CheckoutCustomerOrderNumber);
		// Same 120-character guard for the end customer order number.
		checkoutCustomerOrderNumber.addTextChangedListener(new TextWatcher() {
			
			public void afterTextChanged(Editable s) {				
				try {
						if(checkoutCustomerOrderNumber.length()>=120){							
								showFullString(getResources().getString(R.string.message_global_max_length_120));
								checkoutCustomerOrderNumber.setText(textBefore);
								int position = checkoutCustomerOrderNumber.length();
								Editable etext = checkoutCustomerOrderNumber.getText();
								Selection.setSelection(etext, position);
						}
				} catch (NumberFormatException nfe) {
					Log.e("# NumberFormatException val="+ checkoutCustomerOrderNumber.getText().toString().trim(), nfe.toString());
				}	
			}
 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				try {
					textBefore =  checkoutCustomerOrderNumber.getText().toString();
				} catch (NumberFormatException nfe) {
					Log.e("# NumberFormatException val="+ checkoutCustomerOrderNumber.getText().toString().trim(), nfe.toString());
				}
			}
 
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
 
		});
		
		btnCheckoutOrder = (Button)findViewById(R.id.BtnCheckoutOrder);
		btnCheckoutOrder.setOnClickListener(new Button.OnClickListener() {		
			public void onClick(View v) {
				// Hiding the button blocks a second tap while a request runs; the error branch
				// below and each failure callback show it again.
				btnCheckoutOrder.setVisibility(View.GONE);
				
				String msg = checkFields();
				
				if ("".equals(msg)) {			
					
					// "E" sends the order at once, "L" checks SKU state and prices first, and any
					// other type runs the per-position check chain in checkout().
					if(IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("E")) {
						globalCheckoutEndeavour();
					}
					else if(IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("L")) {
						globalCheckoutLegacy();
					}				
					else {
						checkout();
					}
				} else {
					btnCheckoutOrder.setVisibility(View.VISIBLE);
					showMessageLong(msg);
				}
			}
		});
		
		checkoutCompleteOrderToggleButton = (ToggleButton) findViewById(R.id.CheckoutCompleteOrder);
		// Reads the toggle state on each click, so onlyCompleteShipment keeps its default true
		// until the user taps it.
		checkoutCompleteOrderToggleButton.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {		
				if(checkoutCompleteOrderToggleButton.isChecked()) {
					onlyCompleteShipment = true;
				}
				else {
					onlyCompleteShipment = false;
				}			
			}
		});
		
		// Users without drop-ship rights cannot edit the address; checkFields also skips the
		// address checks for them. The order number fields stay editable.
		if(!user.isDropShipAllowed()){
			disableAddrFields();
		}
		
	}
	
	
	
	public void disableAddrFields(){
		checkoutCountry.setEnabled(false);		
		checkoutCountry.setEnabled(false);
		checkoutName1.setEnabled(false);
		checkoutName2.setEnabled(false);
		checkoutOwner.setEnabled(false);
		checkoutStreet.setEnabled(false);
		checkoutPostal.setEnabled(false);
		
	}
	
	/**
	 * Copies the trimmed field texts into shippingAdress so that edits reach the submission calls
	 * and the next screen; it does nothing while no address is loaded. Call it before any request
	 * that sends shippingAdress.
	 */
	void saveAddressData() {
		
		if (shippingAdress != null) {
			
			shippingAdress.setName1(checkoutName1.getText().toString().trim());
			shippingAdress.setName2(checkoutName2.getText().toString().trim());
			shippingAdress.setToHandsOfPerson(checkoutOwner.getText().toString().trim());
			shippingAdress.setStreet(checkoutStreet.getText().toString().trim());
			shippingAdress.setPlz(checkoutPostal.getText().toString().trim());
			shippingAdress.setCity(checkoutCountry.getText().toString().trim());			
		}
		
	}
	
	public void showFullString(String message) {
		
		// Dialogs use BasketGroup.group as their context because this activity runs inside that
		// group's local activity manager; the OK button only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(BasketGroup.group);		
		builder.setMessage(message).setCancelable(true).setPositiveButton(getText(R.string.btn_ok), new DialogInterface.OnClickListener() {
		    
			public void onClick(DialogInterface dialog, int id) {
				
		    }
		});
		
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	
	/**
	 * Picks an address in three steps: the first flagged as default; else the first whose id does
	 * not start with "{"; else the first entry. For example, ids ["{a}", "B7"] with no default
	 * give "B7", and ["{a}", "{b}"] give "{a}". The caller passes a non-empty list.
	 */
	private Address findDefaultAdress(ArrayList<Address> addressesAL) {

		for (Address address : addressesAL) {
			if (address.isDefaultAddress()) {
				return address;
			}
		}

		// fall back to the first address whose id is not a placeholder in braces
		for (Address address : addressesAL) {
			Log.i("#",address.getAdressId());
			if (!address.getAdressId().startsWith("{")) {
				return address;
			}
		}
		
		if (addressesAL != null && addressesAL.size() > 0) {
			return addressesAL.get(0);
		}

		return null;
	}
	
	
	
	 /**
	  * Reloads the fields from the address stored in IMApplication; used by onContentChanged and
	  * by onActivityResult for request code 1. Fields are filled only once initView has run.
	  */
	 void displayAddressData() {
	    	
		shippingAdress=IMApplication.sharedInstance().getShippingAdress();
		if(shippingAdress!=null)
		{
	    	System.out.println("shipping address"+shippingAdress); 
			if (shippingAdress == null) {    		
				Dialog.dismiss();    		
			} else if (checkoutName1 != null) {
				
				checkoutName1.setText(shippingAdress.getName1());
				checkoutName2.setText(shippingAdress.getName2());
				checkoutOwner.setText(shippingAdress.getToHandsOfPerson());
				checkoutStreet.setText(shippingAdress.getStreet());
				checkoutPostal.setText(shippingAdress.getPlz());
				checkoutCountry.setText(shippingAdress.getCity());		
				
				setStateinSpinner(shippingAdress.getStateCode());
				Dialog.dismiss();
			}
		}
    }
	
	/**
	 * Loads states through IMService, parses them, sorts them with IMStateComparator and replaces
	 * stateList. On failure the list keeps its previous content and the failure is only logged.
	 */
	void getStateData() {
		
		try {
			IMService.sharedInstance().loadNCacheStates(this,
					new IMStringParameterDelegate() {
						public void onSuccessWithString(String result) {
							ResponseParser parser = new ResponseParser(result,
									true);
							ArrayList<State> states = parser.parseStates();
							Collections.sort(states, new IMStateComparator());							
							stateList = states;
							
						}

						public void onFailure() {
							Log.i("# IMSERVICE ", "loading state list failed");
						}
					});
		} catch (StateListResponseException e) {
			e.printStackTrace();
			Log.i("# IMSERVICE ", "loading state list failed");
			user.isStateAvlb();
		}
	}
	
	/**
	 * On success the chosen address is stored in IMApplication and then read back into
	 * shippingAdress before the fields are filled, so the screen shows exactly what later screens
	 * read from IMApplication. Empty results, a null pick and fetch failure only close the dialog
	 * and leave the fields empty.
	 */
	void displayDefaultAddressData() {
    	 	
		showProgressTab();
		
		IMService.sharedInstance().fetchAddressesGlobal(new IMFetchArrayDelegate() {

			@SuppressWarnings("unchecked")
			public void fetchSuccessWithArrayList(ArrayList addresses) {

				if (addresses != null && addresses.size() > 0) {

					Address addr = findDefaultAdress(addresses);
					if (addr == null) {
						Dialog.dismiss();						
					} else {
						
						IMApplication.sharedInstance().setShippingAdress(addr);
						setAddresses(addresses);	
						shippingAdress = IMApplication.sharedInstance().getShippingAdress();
							checkoutName1.setText(shippingAdress.getName1());
							checkoutName2.setText(shippingAdress.getName2());
							checkoutOwner.setText(shippingAdress.getToHandsOfPerson());
							checkoutStreet.setText(shippingAdress.getStreet());
							checkoutPostal.setText(shippingAdress.getPlz());
							checkoutCountry.setText(shippingAdress.getCity());		
							
							setStateinSpinner(shippingAdress.getStateCode());
							Dialog.dismiss();					
					}
				} else {
					Dialog.dismiss();					
				}
			}


			public void fetchFailed() {
				Dialog.dismiss();				
			}

		});
		
    }
	/**
	 * Acts only while requestcode is 1. If states are available and stateCode matches a listed
	 * state (case-insensitive), it returns without change; otherwise it stores stateCode and an
	 * empty name. For example, with "NSW" listed, "nsw" changes nothing and "XYZ" is stored. With
	 * stateList still empty, every code is stored. checkFields replaces selectedStateCode before
	 * any order is sent.
	 */
	public void setStateinSpinner(String stateCode)
	{
		if(requestcode==1){
 if(user.isStateAvlb()){

			for(int i=0;i<stateList.size();i++)
			{
				if(stateCode.equalsIgnoreCase(stateList.get(i).getStateCode()))
				{
					return;
				}
			}
		}
			selectedStateCode=stateCode;
			selectedStateName="";
		}
	}
	
	/**
	 * Shows the first part from parseCarrierCodeStr. If that part still has a bracket, the bracket
	 * text becomes the description and the brackets are removed from the label. For example, "AB
	 * (fast)" shows label "… AB " and description "fast". Text without a bracket is used for both.
	 * The matcher works on the unchanged string, so with several bracket groups the description
	 * ends up as the last group.
	 */
	void displayCarrierData() {
		
		if (carrierCode != null && carrierCodeTextView != null) {
			
			String[] codes = parseCarrierCodeStr(carrierCode.getText());
			String labelText = getResources().getText(R.string.checkout_start_order).toString();
			String defaultCode = codes[0];
			
			if(defaultCode.contains("(")) {
				// take text in brackets for carrier code description
				Pattern p = Pattern.compile("\\((.*?)\\)", Pattern.DOTALL);
				Matcher matcher = p.matcher(defaultCode);
				 
				while(matcher.find()) {
					defaultCode = defaultCode.replaceAll("\\(.*\\)", "");
					carrierCodeTextView.setText(labelText + " " + defaultCode);
					carrierCodeDescriptionTextView.setText(matcher.group(1));
				}	
			}
			else {
				carrierCodeTextView.setText(labelText + " " + defaultCode);
				carrierCodeDescriptionTextView.setText(defaultCode);
			}
		}
	}
	
	/**
	 * Takes the basket from IMService and shows its total price formatted by IMHelper; basketsize
	 * records the product count.
	 */
	void loadHeaderData() {
				
		basket = IMService.sharedInstance().getBasket();			
		basketsize=basket.totalNumberOfProducts();
		
		checkoutSummary.setText(IMHelper.localizedFloatFromString(basket.totalPrice(), 3));
	

	}
	public ArrayList<Address> getAddresses() {
		return addresses;
	}

	public void setAddresses(ArrayList<Address> addresses) {
		this.addresses = addresses;
	}
	/**
	 * Returns {code, description}. Without a "-" the whole string is the code, as "AB" gives
	 * {"AB", ""}. With a "-", the code is the trimmed text after it, either to the end ("1-AB"
	 * gives {"AB", ""}) or up to the first "(" ("1-AB (x y)" gives {"AB", "x y"}). The bracket
	 * case expects that "(" to follow the first "-", and drops the last character as the closing
	 * bracket.
	 */
	private String[] parseCarrierCodeStr(String str) {
		
		String[] lines = new String[2];
		
		int dashPos = str.indexOf("-");
		int bracketPos = str.indexOf("(");
		
		if (dashPos == -1) {			
			lines[0] = str;
			lines[1] = "";			
		} 
		else {
			
			if (bracketPos != -1) {
				String code = str.substring(dashPos + 1, bracketPos);
				lines[0] = code.trim();
				String description = str.substring(bracketPos + 1, str.length() - 1);
				lines[1] = description.trim();

			}
			else {

				String code = str.substring(dashPos + 1, str.length());
				lines[0] = code.trim();
				lines[1] = "";
			}			
		}		
		return lines;
	}
	
	@Override
	protected void onStart(){
		super.onStart();	
		System.out.println("onstart");
		// Hides the keyboard again each time the activity becomes visible, not only on creation.
		hideSoftKeyboard();			
	}
	
	// callback for update shipping adress click handler;
	public void selectShippingAdressRowClickHandler(View v) {
		callSelectShippingAdress();
	}
		
	// callback for update shipping type click handler
	public void selectShippingTypeRowClickHandler(View v) {
		callSelectShippingType();
	}
	
	/**
	 * For IN only a toast is shown. Otherwise the address picker is started in the group's
	 * activity manager under id "Basket" with CLEAR_TOP, its view replaces the current one, and
	 * this activity is handed to the group through setCheckoutActivity.
	 */
	void callSelectShippingAdress() {
		
		// Alternative Address Display
		if(IMApplication.sharedInstance().getCountry().getCountryId().equalsIgnoreCase("IN")) {
			Toast.makeText(GlobalCheckoutStartActivity.this, "Cannot select an alternative address", Toast.LENGTH_LONG).show();
		}
		else {	
			Intent intent = new Intent(this, GlobalShippingAddressActivity.class);
			final View view = BasketGroup.group.getLocalActivityManager().startActivity("Basket", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			BasketGroup.group.replaceView(view);
			BasketGroup.group.setCheckoutActivity(this);
		}
	}
	
	void callSelectShippingType() {		
		
		// Saves field edits into the address and stores it in IMApplication before switching
		// screens, since displayAddressData later reloads the fields from there.
		saveAddressData();
		IMApplication.sharedInstance().setShippingAdress(shippingAdress);
		
		Intent intent = new Intent(this, GlobalCarrierCodeActivity.class);
		final View view = BasketGroup.group.getLocalActivityManager().startActivity("Basket", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		BasketGroup.group.replaceView(view);
		BasketGroup.group.setCheckoutActivity(this);
	}
	
	/**
	 * Path for environments other than "E" and "L". An empty order list stops with a message and
	 * shows the button again. Otherwise each position is checked in turn, then each price, then
	 * the order is sent. Every step continues from a delegate callback.
	 */
	void checkout() {
		
		saveAddressData();		
		ArrayList<BasketPosition> positions = basket.getBasketPositionsForOrder();
		
		if (positions.size() == 0) {
			
			String msg = getResources().getText(R.string.message_order_basket_empty).toString();
			showMessageShort(msg);
			btnCheckoutOrder.setVisibility(View.VISIBLE);
			
		} else {
			
			checkPositionAtIndex(0, positions);
						
		}
	}
	
	
	void globalCheckoutEndeavour() {
		
		// Hands the order positions straight to the submission, without the emptiness check that
		// checkout() makes.
		ArrayList<BasketPosition> positions = basket.getBasketPositionsForOrder();
		globalPerformCheckoutWithPositionsEndeavour(positions);
		
	}
	
	void globalCheckoutLegacy() {
		
		ArrayList<BasketPosition> positions = basket.getBasketPositionsForOrder();
		globalPerformCheckoutWithPositionsLegacy(positions);
		
	}
	
	/**
	 * Reads both order numbers, saves the address and shows progress before sending. The call also
	 * carries the state code and name from checkFields and the drop-ship flag.
	 */
	private void globalPerformCheckoutWithPositionsEndeavour(ArrayList<BasketPosition> positions){
		
		String msg = "";
		msg = getResources().getText(R.string.message_order_processing).toString();
		 String customerPO =  checkoutOrderNumber.getText().toString().trim();
		 String endCustomerPO =  checkoutCustomerOrderNumber.getText().toString().trim();
		saveAddressData();
		showProgressTab(); 
		// This path sends a sum of 0, while the "L" path sends the computed positions total.
		float gsum=0;		
		IMService.sharedInstance().globalCheckoutPositions(positions,gsum,shippingAdress,carrierCode,onlyCompleteShipment ,customerPO,endCustomerPO,selectedStateCode,selectedStateName,user.isDropShipAllowed(),new IMCheckoutParameterDelegate() {

			public void onSuccessWithString(String result) {
				
				// show sucess message
				Dialog.dismiss();
				webTrendsPurchase();
				showSucessMessageAndFinish();
				
				// reset carrier code session data
				SharedPreferences settings = getSharedPreferences("IMUserPrefs", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(IMApplication.CARRIER_CODE, "");
				editor.putString(IMApplication.CARRIER_CODE_TEXT, "");
				editor.commit();
				
			}
			
			public void onFailure(String error) {
				
				// The literal "Error" is replaced by the localized order error; any other text
				// from the service is shown to the user as is.
				if(error.equals("Error")) {
					
					String msg = getResources().getText(R.string.message_order_error).toString();
					Dialog.dismiss();
					showMessageShort(msg);
					btnCheckoutOrder.setVisibility(View.VISIBLE);
					
				} else {
					
					Dialog.dismiss();
					showMessageShort(error);	
					btnCheckoutOrder.setVisibility(View.VISIBLE);
				}
			}
			
			
		});
		
	}
	
	
	private void showSucessMessageAndFinish() {
		
		AlertDialog.Builder builder;
		// AU is matched case-sensitively and NZ case-insensitively; NZ also gets its own title,
		// and every other country gets the generic message under "Info".
		String ccd = IMApplication.sharedInstance().getCountry().getCountryId();
		
		
		builder = new AlertDialog.Builder(BasketGroup.group);
		
		
		String title = "Info";
		String msg;
		
		if("AU".equals(ccd))
		{
			msg = getResources().getText(R.string.message_order_success_au).toString();
		}
		else if ("NZ".equalsIgnoreCase(ccd))
		{
			msg = getResources().getText(R.string.message_order_success_nz).toString();
			title = "Order Received:";
		}
		else
		{
			msg = getResources().getText(R.string.message_order_success).toString();
		}
		
		builder.setTitle(title);
		builder.setMessage(msg);
 
		// Not cancelable, so the only way out is OK, which closes this screen and starts
		// IMMobileTabActivity.
		builder.setCancelable(false);
		builder.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
						Intent i = new Intent(GlobalCheckoutStartActivity.this, IMMobileTabActivity.class);
						startActivity(i);
						System.out.println("fineshed and place order");
						
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	
	
	private void checkPriceState(ArrayList<BasketPosition> positions){
		
		String skus = "";
		for(BasketPosition pos:positions){
			skus = skus + " " + pos.getSku();
		}
		
	     // Total of price times amount over all positions; for example, 10.0 x 2 plus 5.5 x 1
	     // gives 25.5.
	     float gsum = new Float(0);
		 for(BasketPosition pos:positions){
			gsum += pos.getPrice() * pos.getAmount();
		 }

		 // Copy that the anonymous delegate can capture; it holds the total computed above.
		 float _gsum = gsum;
		
		String msg = getResources().getText(R.string.message_order_processing).toString();
		showMessageShort(msg);
	    
		IMService.sharedInstance().checkPriceForPositions(positions, new IMNoParametersDelegate(){

			// These fields are read when the delegate object is created, at the call to
			// checkPriceForPositions, not when the price check answers.
			String customerPO =  checkoutOrderNumber.getText().toString().trim();
			 String endCustomerPO =  checkoutCustomerOrderNumber.getText().toString().trim();
			
			public void onSuccessIMNoParametersDelegate() {
				
				// Sends the order only after the price check succeeds. Success closes the dialog,
				// reports the purchase and shows the final dialog; this path leaves the stored
				// carrier code in place.
				IMService.sharedInstance().globalCheckoutPositions(positions, _gsum,shippingAdress, carrierCode,onlyCompleteShipment,customerPO ,endCustomerPO,selectedStateCode,selectedStateName,user.isDropShipAllowed(), new IMCheckoutParameterDelegate(){

					public void onSuccessWithString(String result) {

						Dialog.dismiss();
						webTrendsPurchase();
						showSucessMessageAndFinish();
					}

					public void onFailure(String error) {
						
						if(error.equals("Error")) {
							
							String msg = getResources().getText(R.string.message_order_error).toString();
							Dialog.dismiss();
							showMessageShort(msg);
							btnCheckoutOrder.setVisibility(View.VISIBLE);
							
						} else {
							
							Dialog.dismiss();
							showMessageShort(error);
							btnCheckoutOrder.setVisibility(View.VISIBLE);
						}
				
					}});
				
			}

			public void onFailureIMNoParametersDelegate() {
				Dialog.dismiss();
				String msg = getResources().getText(R.string.message_order_error).toString();
				showMessageShort(msg);
				btnCheckoutOrder.setVisibility(View.VISIBLE);
			}});
	}
			
	/**
	 * Legacy path: saves the address, shows progress, checks SKU state for all positions, then
	 * runs checkPriceState; a failed SKU check stops with the general error and shows the button
	 * again.
	 */
	private void globalPerformCheckoutWithPositionsLegacy(ArrayList<BasketPosition> positions){
			
		saveAddressData();
		
		showProgressTab();
		
		IMService.sharedInstance().fetchSkuState(positions, new IMNoParametersDelegate() {			
			
			public void onSuccessIMNoParametersDelegate() {
				checkPriceState(positions);			
			}

			public void onFailureIMNoParametersDelegate() {
				
				String msg = getResources().getText(R.string.message_order_general_error).toString();
				showMessageShort(msg);
				Dialog.dismiss();
				btnCheckoutOrder.setVisibility(View.VISIBLE);					
			}			
		});
	}
	
	/**
	 * Records the index because the check callback only receives the SKU. The caller passes a
	 * valid index, since checkout() stops on an empty list.
	 */
	void checkPositionAtIndex(int index, ArrayList<BasketPosition> positions) {
		
		final BasketPosition position = positions.get(index);
		
		checkBasketPositionIndex = index;
		
		String msg = getResources().getText(R.string.message_order_check_sku).toString() + " " + position.getSku();
		showMessageShort(msg);
		
		IMService.sharedInstance().checkBasketPosition(position, carrierCode, this);
		
	}

	public void onSuccessCheckBasketPositionDelegate(String sku, String info) {
		
		// A null info means the position passed. Any non-null info ends the chain with the general
		// error, and the remaining positions are not checked.
		if (info == null) {			
			
			// The positions are read again from the basket at each step, so the index refers to
			// the current order list.
			ArrayList<BasketPosition> positions = basket.getBasketPositionsForOrder();
			int nextIndex = checkBasketPositionIndex + 1;
			
			if (nextIndex >= positions.size()) {				
				
				// After the last position passes, the price checks start again from index 0.
				checkPriceAtIndex(0, positions);
				
			} else {				
				
				checkPositionAtIndex(nextIndex, basket.getBasketPositionsForOrder());
			}
			
			
		} else {
			String msg = getResources().getText(R.string.message_order_general_error).toString();
			showMessageShort(msg);
			btnCheckoutOrder.setVisibility(View.VISIBLE);
		}

	}
	
	
	 @Override
	    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Stored for setStateinSpinner, which is a no-op after any result whose request code is
		 // not 1; only request code 1 reloads the address fields.
		 requestcode=requestCode;
	    		if(requestCode==1)
	    			displayAddressData();
         }

	public void onFailureCheckBasketPositionDelegate() {
		String msg = getResources().getText(R.string.message_order_checkout_error).toString();
		showMessageShort(msg);
		btnCheckoutOrder.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Like checkPositionAtIndex, records the index for the callback, shows which SKU is being
	 * priced and asks IMService for price and availability.
	 */
	void checkPriceAtIndex(int index, ArrayList<BasketPosition> positions) {
		
		final BasketPosition position = positions.get(index);
		
		checkPriceIndex = index;
		
		String msg = getResources().getText(R.string.message_order_pricecheck_sku).toString() + position.getSku();
		showMessageShort(msg);
		
		IMService.sharedInstance().fetchPriceAndAvailabilityForProduct(position, this);
	}

	public void onSuccessAvailabiltyParametersDelegate(float price, int availableQuantiy, BasketPosition position) {
		
		// A higher current price stops the order. A non-cancelable dialog is shown, and its OK
		// closes this screen; the button stays hidden. An equal or lower price is stored on the
		// position and the chain continues. For example, a stored 10.00 fetched as 9.50 becomes
		// 9.50, while 10.50 shows the dialog.
		if (price > position.getPrice()) {
			
			String message = getResources().getText(R.string.message_order_info_price_6).toString();
			AlertDialog.Builder builder = new AlertDialog.Builder(BasketGroup.group);
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setPositiveButton(getText(R.string.btn_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			return;
		}

		position.setPrice(price);
		ArrayList<BasketPosition> positions = basket.getBasketPositionsForOrder();
		int nextIndex = checkPriceIndex + 1;

		// After the last price check the order is sent; otherwise the next index is priced.
		if (nextIndex >= positions.size()) {
			
			performCheckoutWithPositions(positions);
			
		} else {
			
			checkPriceAtIndex(nextIndex, positions);
			
		}

	}

	public void onFailureAvailabiltyParametersDelegate() {
		String msg = getResources().getText(R.string.message_order_error_pricecheck).toString();

		showMessageShort(msg);
		btnCheckoutOrder.setVisibility(View.VISIBLE);
	}

	void performCheckoutWithPositions(ArrayList<BasketPosition> positions) {
		String customerPO =  checkoutOrderNumber.getText().toString().trim();
		String endCustomerPO =  checkoutCustomerOrderNumber.getText().toString().trim();
		
		String infoTextIM = "";
		// Sends the CH info text (trimmed) with the order; for other countries it is whatever text
		// that view holds.
		if(infoTextIMTextView.getText() != null) {
			infoTextIM = infoTextIMTextView.getText().toString().trim();
		}
		
		// The result arrives in this activity's NoParameters callbacks; the processing message
		// appears after the call is started.
		IMService.sharedInstance().checkoutPositions(positions, shippingAdress, carrierCode,onlyCompleteShipment,customerPO,endCustomerPO,infoTextIM, this);
		String msg = getResources().getText(R.string.message_order_processing).toString();
		showMessageShort(msg);

	}

	/**
	 * Success of the per-position path: a short message and finish, with no dialog, purchase
	 * tracking or carrier reset.
	 */
	public void onSuccessIMNoParametersDelegate() {
		String msg = getResources().getText(R.string.message_order_success).toString();
		showMessageShort(msg);
		finish();
		
	}

	public void onFailureIMNoParametersDelegate() {
		String msg = getResources().getText(R.string.message_order_error).toString();
		showMessageShort(msg);
		btnCheckoutOrder.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns "" when every check passes, otherwise the first error message. Without a shipping
	 * address it asks for one; the other address checks run only for drop-ship users.
	 */
	private String checkFields() {
		
		// Checks run in order and the first failure wins. For example, in environment "L" an empty
		// order number returns the empty-number message, and a 19-character one returns the
		// order-number label followed by the 18-character limit text.
		int max_length = 120;	
		int max_length_zip = 12;	
		int max_resellerPO_legacy = 18;
		int max_resellerPO_endeavour = 35;	
		
		// Reset on every submit so that a state from an earlier attempt is not sent. Only the
		// drop-ship branch sets it again, from the address's state code.
		selectedStateCode=null;
		
		if (shippingAdress == null) {
			return getResources().getText(R.string.checkout_view_shipping_title).toString();
		}
		
		if(user.isDropShipAllowed())
		{
		
			if (checkoutName1.getText().toString().trim().equals("")) {
				return getResources().getText(R.string.message_order_field_name1_isempty).toString();
			}
			
			// Allows up to 120 characters here, while the field watcher already undoes edits at
			// 120.
			if(checkoutName1.length() > max_length){
				return getResources().getText(R.string.checkout_start_name1).toString() + " " + getResources().getText(R.string.message_global_max_length_120).toString();
			}
			
			Log.e("Validate :: ","checkoutName2: "+ checkoutName2.getText().toString());
			
			if (checkoutStreet.getText().toString().trim().equals("")) {
				return getResources().getText(R.string.message_order_field_street_isempty).toString();
			}
			
			if(user.isStateAvlb())
			{
				if(!TextUtils.isEmpty(shippingAdress.getStateCode()))
					selectedStateCode=shippingAdress.getStateCode();
			}
			
			
			if (checkoutPostal.getText().toString().trim().equals("")) {
				return getResources().getText(R.string.message_order_field_plz_isempty).toString();
			}
			if(checkoutPostal.length() > max_length_zip){
				return getResources().getText(R.string.checkout_start_postal).toString() + " " + getResources().getText(R.string.message_global_max_length_12).toString();
			}
			
			// An empty city and one longer than 120 characters both return the city-empty message;
			// the city text is not trimmed before the empty test.
			if(checkoutCountry.length() > max_length || checkoutCountry.getText().toString().equals("")) {
				return getResources().getText(R.string.message_order_field_city_isempty).toString();
			}
		}
		Log.e("Validate :: ","isStateAvlb: "+ user.isStateAvlb());
		Log.e("Validate :: ","selectedStateCode: "+ selectedStateCode);
		Log.e("Validate :: ","getStateCode: "+ shippingAdress.getStateCode());		
		
		// An order number is required only in environments "L" (up to 18 characters) and "E" (up
		// to 35); other environments accept it empty.
		if(IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("L")){
			if(checkoutOrderNumber.getText().toString().trim().equals("")){
				return getResources().getText(R.string.message_order_field_ordernumber_isempty).toString();
			}
			if(checkoutOrderNumber.length() > max_resellerPO_legacy){
				return getResources().getText(R.string.checkout_start_order_nr).toString() + " " + getResources().getText(R.string.message_global_max_length_18).toString();
			}
		}
		
		if(IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("E")){
			if(checkoutOrderNumber.getText().toString().trim().equals("")){
				return getResources().getText(R.string.message_order_field_ordernumber_isempty).toString();
			}
			if(checkoutOrderNumber.length() > max_resellerPO_endeavour){
				return getResources().getText(R.string.checkout_start_order_nr).toString() + " " + getResources().getText(R.string.message_global_max_length_35).toString();
			}
		}
		
		// The carrier is taken as chosen only when displayCarrierData has put text into the
		// description view.
		if(carrierCodeDescriptionTextView.length() == 0 ||  carrierCodeDescriptionTextView.getText().equals("")){
			return getResources().getText(R.string.message_order_field_carrier_isempty).toString();
		}
		
		
		return "";
	}
	
	/**
	 * Builds three semicolon-separated strings with one entry per basket position: line total,
	 * amount and a constant 1. For example, positions 2.5 x 2 and 4.0 x 1 give revenue "5.0;4.0",
	 * quantity "2;1" and line "1;1". The loop appends all entries but the last with a trailing
	 * ";", and the last one is added after it. When the basket field is null, empty strings are
	 * sent.
	 */
	public void webTrendsPurchase(){
		
		ArrayList<Float> priceArray = new ArrayList<Float>();
		ArrayList<Integer> quantityArray = new ArrayList<Integer>();
		ArrayList<Integer> lineArray = new ArrayList<Integer>();
		String revenue = "";
		String quantity = "";
		String line = "";
		
		if(basket != null){
		
		// The basket is read again from IMService, so the figures reflect its state when the order
		// succeeds.
		basket = IMService.sharedInstance().getBasket();

		for (BasketPosition basketPosition : basket.getBasketPositions()) {
			quantityArray.add(basketPosition.getAmount());
			priceArray.add((basketPosition.getPrice()) * (basketPosition.getAmount()));
			lineArray.add(1);
		} 
		int i;
		for (i=0; i < lineArray.size()-1;i++){
			revenue = revenue+String.valueOf(priceArray.get(i))+";";
			quantity = quantity+String.valueOf(quantityArray.get(i))+";";
			line = line+String.valueOf(lineArray.get(i))+";";
			
		}
		revenue = revenue+String.valueOf(priceArray.get(i));
		quantity = quantity+String.valueOf(quantityArray.get(i));
		line = line+String.valueOf(lineArray.get(i));
		
		
		}
		WBCallManager.sendOnConversionEvent(revenue, quantity, line);
		
	}
	
	@Override
	public void onBackPressed() {	
		// Back navigation is handled by the hosting group rather than by finishing this activity.
		BasketGroup.group.back();
	}
			
	/**
	 * Creates a new non-cancelable dialog on the group each time and stores it in Dialog,
	 * replacing the previous reference; callbacks dismiss whichever dialog was created last.
	 */
	private void showProgressTab(){
		Dialog = new ProgressDialog(BasketGroup.group);
		Dialog.setCancelable(false);
	    Dialog.setMessage(BasketGroup.group.getString(R.string.loading_wait));
		Dialog.show();
	    
	}
	/**
	 * Shared by all request callbacks, which dismiss it when a request ends.
	 */
	ProgressDialog Dialog;
	AlertDialog alertDialog;
	int amountValue;	
	private boolean hasAddressReturned;
	private boolean hasStateReturned;
}
