package de.sysavel.IMOrder.ui.checkout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.zxing.client.android.CaptureActivity;

import de.sysavel.IMOrder.common.IMActivity;
import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.Address;
import de.sysavel.IMOrder.entities.Basket;
import de.sysavel.IMOrder.entities.BasketPosition;
import de.sysavel.IMOrder.entities.CarrierCode;
import de.sysavel.IMOrder.entities.Constants;
import de.sysavel.IMOrder.entities.Order;
import de.sysavel.IMOrder.model.IMCheckBasketPositionDelegate;
import de.sysavel.IMOrder.model.IMNoParametersDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.basket.BasketGroup;
import de.sysavel.IMOrder.ui.basket.IMAvailabiltyParametersDelegate;
import de.sysavel.IMOrder.ui.search.SearchGroup;
import de.sysavel.IMOrder.ui.start.StartActivity;
import de.sysavel.IMOrder.ui.tracking.GlobalTrackingActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

/**
 * Diese Activity dient zur Eingabe von Lieferadresse und Versandart fuer einen Checkout
 * 
 */
public class CheckoutStartActivity extends IMActivity implements
		IMNoParametersDelegate,IMCheckBasketPositionDelegate,IMAvailabiltyParametersDelegate,Constants {
	
	
	/** Ländercode Schweiz */
	private String CH_COUNTRY = "CH";
	
	
	
	/**
	 * checkBasketPositionIndex merkt sich den aktuell gecheckten Index in der BasketPositions Array List
	 * @see de.sysavel.IMOrder.ui.checkout.CheckoutStartActivity#checkPositionAtIndex(int, ArrayList)
	 */
	private int checkBasketPositionIndex = 0;
	
	/**
	 * checkPriceIndex merkt sich die aktuelle Position in der Preisabfrage
	 */
	private int checkPriceIndex = 0;
	
	/**
	 * Anzahl der Artikel im Warenkorb
	 */
	private int basketsize = 0;
	
	/**
	 * Flag ob vom Nutzer nur Komplettlieferung gewuenscht wurde
	 */
	private boolean onlyCompleteShipment = false;

	
	/**
	 * Daten des Warenkorbs
	 */
	Basket basket = null;
	
	/**
	 * Bestellobjekt
	 */
	Order order = null;
	
	/**
	 * Textfeld der Summary
	 */
	TextView checkoutSummary = null;
	
	/**
	 * Objekt fuer die Speicherung der Adressdaten
	 */
	Address shippingAdress = null;
	
	/**
	 * Objekt fuer die Speicherung der Carrier Codes
	 */
	CarrierCode carrierCode = null;
	
	AlertDialog alertDialog;
	
	/**
	 * Feld fuer Adresse 1
	 */
	EditText checkoutName1 = null;
	
	/**
	 * Feld fuer Adresse 2
	 */
	EditText checkoutName2 = null;

	/**
	 * Feld fuer Zu Hnden
	 */
	EditText checkoutOwner = null;
	
	/**
	 * Feld fuer Strasse
	 */
	EditText checkoutStreet = null;
	
	/**
	 * Feld fuer PLZ
	 */
	EditText checkoutPostal = null;
	
	/**
	 * Feld fuer Stadt
	 */
	EditText checkoutCountry = null;
	
	/**
	 * Order Number
	 */
	EditText checkoutOrderNumber = null;
	
	/**
	 * Customer Order Number
	 */
	EditText checkoutCustomerOrderNumber = null;
	
	/**
	 * Feld fuer Carrier Code
	 */
	TextView carrierCodeTextView = null;
	
	/**
	 * Feld fuer Carrier Code Description
	 */
	TextView carrierCodeDescriptionTextView = null;
	
	/**
	 * Feld fuer Infotext an IM
	 */
	TextView infoTextIMTextView = null;
	
	/**
	 * Feld fuer Owner Label, wird als Pflichtfeld markiert, wenn Land = Schweiz
	 */
	TextView checkoutOwnerTextView = null;
	
	/**
	 * InfoText Layout 
	 */
	LinearLayout infoTextCarrierLayout = null;
	
	
	/**
	 * Checkbox: Complete Order
	 */
	ToggleButton checkoutCompleteOrderToggleButton = null;
	
	/**
	 * Bestell-Button
	 */
	Button btnCheckoutOrder = null;
	
	/**
	 * Verbindungsobjekt
	 */
	@SuppressWarnings("unused")
	Intent intent = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkout_start);

		((TextView) findViewById(R.id.header_title)).setText(R.string.checkout_start_headertitle);
		
		/**
		 * View Feldref. holen
		 */
		initView();
		
		/**
		 * loadHeaderData
		 */
		loadHeaderData();
		
	}
	
	/**
	 * Anzeige des Optionsmenues mit Inhalten fuer Ueberschriftenmenu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_opt_main, menu);
		
		/**
		 * Wenn der Benutzer keine Order Rechte hat, darf er die Warenkorbanzeige nicht sehen koennen
		 */
		if(!IMService.sharedInstance().canOrder()){
			// The basket entry is removed for users who are not allowed to order.
			MenuItem it_basket = menu.findItem(R.id.menu_main_basket);
			if(it_basket!=null)
				menu.removeItem(it_basket.getItemId());
		}
		
		/**
		 * Wenn der Benutzer keine Tracking Rechte hat, darf das Tracking Menu nicht aufgerufen werden koennen
		 */
		if(!IMService.sharedInstance().canTracking()){
			MenuItem it_tracking = menu.findItem(R.id.menu_main_tracking);
			if(it_tracking!=null)
				menu.removeItem(it_tracking.getItemId());
		}

		return true;
	}
	
	
	/**
	 * Klicks im Menu der Ueberschrift :)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retval = true;
		Intent i;
		
		switch (item.getItemId())
		{
			case R.id.menu_main_home:
			    i = new Intent(this, StartActivity.class);
			    // CLEAR_TOP goes back to the existing StartActivity instead of stacking a new one.
			    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("showMenu", "show");
                startActivityForResult(i, 0);
				break;
			case R.id.menu_main_basket:			
				i = new Intent(this, BasketGroup.class);
				startActivityForResult(i, 0);
				break;
			case R.id.menu_main_search:			
				i = new Intent(this, SearchGroup.class);
				startActivityForResult(i, 0);
				break;
			case R.id.menu_main_scanner:
				i = new Intent(this, CaptureActivity.class);
				startActivityForResult(i, 0);
				break;
			case R.id.menu_main_tracking:			
				i = new Intent(this, GlobalTrackingActivity.class);
				startActivityForResult(i, 0);
				break;
			case R.id.menu_main_logout:
				// The user is logged out before the start screen opens.
				IMService.sharedInstance().getUser().logout();
				i = new Intent(this, StartActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				break;
			default:
				// Unknown items go to the superclass, and false reports them as not handled here.
				super.onOptionsItemSelected(item);
				retval = false;
				break;
		}
		return retval;
	}
	
	/**
	 * Views mit Objekten verbinden
	 */
	void initView(){
		/**
		 * Carrier Code
		 */
		carrierCodeTextView = (TextView) findViewById(R.id.carrierCode);
		carrierCodeDescriptionTextView = (TextView)findViewById(R.id.carrierCodeDescription);
		infoTextIMTextView = (TextView)findViewById(R.id.infoTextIM);
		
		// The info layout and the owner label are looked up only for Swiss users. For everyone
		// else these fields stay null.
		if(IMService.sharedInstance().getUser().getCountryCode().equals(CH_COUNTRY)){
			/**
			 * InfoText Layout sichtbar setzen
			 */
			infoTextCarrierLayout  = (LinearLayout) findViewById(R.id.infoTextIMLayout);
			infoTextCarrierLayout.setVisibility(View.VISIBLE);
			
			/**
			 * Ihre Zeichen anhaengen
			 */
			checkoutOwnerTextView = (TextView) findViewById(R.id.CheckoutOwnerTextView);
			String text = checkoutOwnerTextView.getText().toString();
			checkoutOwnerTextView.setText(text + "  *)");		
		}
		
		/**
		 * Zusammenfassung
		 */
		checkoutSummary = (TextView)findViewById(R.id.CheckoutSummary);
		/**
		 * Adresse 1
		 */
		checkoutName1 = (EditText)findViewById(R.id.CheckoutName1);
		/**
		 * Adresse 2
		 */
		checkoutName2 = (EditText)findViewById(R.id.CheckoutName2);
		/**
		 * Zu Haenden
		 */
		checkoutOwner = (EditText)findViewById(R.id.CheckoutOwner);
		/**
		 * Strasse
		 */
		checkoutStreet = (EditText)findViewById(R.id.CheckoutStreet);
		/**
		 * PLZ
		 */
		checkoutPostal = (EditText)findViewById(R.id.CheckoutPostal);		
		/**
		 * Stadt
		 */
		checkoutCountry = (EditText)findViewById(R.id.CheckoutCountry);
		/**
		 * Bestellnummer
		 */
		checkoutOrderNumber = (EditText)findViewById(R.id.CheckoutOrderNumber);
		/**
		 * Endkunden-Bestellnummer
		 */
		checkoutCustomerOrderNumber = (EditText)findViewById(R.id.CheckoutCustomerOrderNumber);
		
		
		/**
		 * Bestell-Handler
		 */
		btnCheckoutOrder = (Button)findViewById(R.id.BtnCheckoutOrder);
		btnCheckoutOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/**
				 * Doppeltes Absenden Unterbinden
				 */
				btnCheckoutOrder.setVisibility(View.GONE);
				// The button is hidden before checkout so it cannot start a second chain while the
				// calls are still running. It is shown again on the missing-field path for Swiss
				// users and wherever the chain stops with an error.
				checkout();
            }
        });
		
		/**
	     * Bei Complete Order
	     */
		checkoutCompleteOrderToggleButton = (ToggleButton)findViewById(R.id.CheckoutCompleteOrder);
		checkoutCompleteOrderToggleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag mirrors the toggle and is sent with checkoutPositions.
				if(checkoutCompleteOrderToggleButton.isChecked()){
					onlyCompleteShipment = true;
				} else{
					onlyCompleteShipment = false;					
				}
            }
        });
		
		/**
		 * Bei Focus
		 */
		final TextView hiddenFieldEdit = (TextView) findViewById(R.id.hiddenField);
        hiddenFieldEdit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
        	@Override
        	public void onFocusChange(View v, boolean hasFocus){
        		if(hasFocus){
        			// When the hidden field gets focus, the soft keyboard stays hidden.
        			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
        		}        		
        	}
        });

	}
	
	/**
	 * Lese die Daten aus den Eingabefeldern und uebertraengt sie in das Adress Objekt
	 */
	void saveAddressData()
	{
		/**
		 * Daten uebernehmen
		 */
		if(shippingAdress!=null){
			// The city comes from checkoutCountry. displayAddressData maps it back the same way,
			// so the two methods must stay paired.
			shippingAdress.setName1(checkoutName1.getText().toString().trim());
			shippingAdress.setName2(checkoutName2.getText().toString().trim());
			shippingAdress.setToHandsOfPerson(checkoutOwner.getText().toString().trim());
			shippingAdress.setStreet(checkoutStreet.getText().toString().trim());
			shippingAdress.setPlz(checkoutPostal.getText().toString().trim());
			shippingAdress.setCity(checkoutCountry.getText().toString().trim());
		}
	}
	
	/**
	 * Uebertraege die Daten aus dem Adress Objekt in die Eingabefelder
	 */
	void displayAddressData()
	{
		/**
		 * Daten uebernehmen
		 */
		if(shippingAdress!=null){
			checkoutName1.setText(shippingAdress.getName1());
			checkoutName2.setText(shippingAdress.getName2());
			checkoutOwner.setText(shippingAdress.getToHandsOfPerson());
			checkoutStreet.setText(shippingAdress.getStreet());
			checkoutPostal.setText(shippingAdress.getPlz());
			checkoutCountry.setText(shippingAdress.getCity());
		}
	}
	
	/**
	 * Uebertraege die Daten aus dem Carrier Codes Objekt in die Carrier Code Felder
	 */
	void displayCarrierData(){
		if(carrierCode != null){		
			String[] codes = parseCarrierCodeStr(carrierCode.getText());
			String msg = getResources().getText(R.string.checkout_start_order).toString();
			carrierCodeTextView.setText(msg + " " + codes[0]);
			carrierCodeDescriptionTextView.setText(codes[1]);
			/**
			 * Sonderbehandlung bei normalem Versand
			 */
			if(carrierCode.getText().contains(getResources().getString(R.string.checkout_start_normal_shipping))) {
				carrierCodeDescriptionTextView.setText(getResources().getString(R.string.checkout_start_normal_shipping));
			}
		}
	}
	
	/**
	 * Fuehrt den Basket Header auf dem Checkout Master View nach
	 */
	void loadHeaderData(){
		basket = IMService.sharedInstance().getBasket();
		basketsize = basket.totalNumberOfProducts();
		String msg1 = getResources().getText(R.string.message_order_info_1).toString();
		String msg2 = getResources().getText(R.string.message_order_info_2).toString();
		// This runs only from onCreate. The summary shows the basket as it was when the activity
		// was created.
		checkoutSummary.setText(msg1 + " " + basketsize + " " + msg2 + " " + IMHelper.localizedFloatFromString(basket.totalPrice(),3));
	}
	
	/**
	 * Zerlegt den Carrier Code in seine beiden Bestandteile
	 * mit der -
	 */
	private String[] parseCarrierCodeStr(String str) {
		String[] ret = new String[2];
		// Example: "A - Express (Next day)" gives ["Express", "Next day"]. A text without "-"
		// gives the whole text and "".
		int dashPos = str.indexOf("-");
		int bracketPos = str.indexOf("(");
		
		if (dashPos == -1) {
			ret[0] = str;
			ret[1] = "";
		} else {
			/**
			 * Code
			 */
			if (bracketPos != -1) {
				String code = str.substring(dashPos + 1, bracketPos);
				ret[0] = code.trim();
			} else {
				String code = str.substring(dashPos + 1, str.length());
				ret[0] = code.trim();
			}
			/**
			 * Text
			 */
			if (bracketPos != -1) {
				// This takes everything between "(" and the last character, so the closing
				// parenthesis is expected to end the string.
				String description = str.substring(bracketPos + 1, str.length() - 1);
				ret[1] = description.trim();
			} else {
				ret[1] = "";
			}
		}
		return ret;
	}
	
	/**
	 * Bei jedem Intent neu initialisieren
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		/**
		 * Bei jedem neuladen des Basket Header View
		 */
		carrierCode  = IMApplication.sharedInstance().getCarrierCodes(this);		
		// If nothing has been chosen yet, a default carrier is built. Its code is "01 - " plus the
		// normal-shipping label, and its text is the label alone.
		if(carrierCode == null){
			carrierCode = new CarrierCode();
			String normalShipping = getResources().getString(R.string.checkout_start_normal_shipping);
			carrierCode.setCode("01 - " + normalShipping);
			String standardShipping = getResources().getText(R.string.checkout_start_normal_shipping).toString();
			carrierCode.setText(standardShipping);
			carrierCodeTextView.setText(getResources().getText(R.string.checkout_start_normal_shipping).toString());
		}
		
		/**
		 * Bei jedem neuladen des Basket Header View
		 */
		shippingAdress = IMApplication.sharedInstance().getShippingAdress();
		if(shippingAdress==null)
			shippingAdress = new Address();
		// This writes the stored address over the fields on every onStart. For that reason,
		// callers that leave this screen save the fields first.
		displayAddressData();
		// This replaces the text set above with the order prefix and the parsed code.
		displayCarrierData();
	}

	/**
	 * Clickhandler fuer die Shipping Adressendauswahl
	 */
    public void selectShippingAdressRowClickHandler(View v) {
    	callSelectShippingAdress();
    }
    
	/**
	 * Clickhandler fuer die Versandartauswahl
	 */
    public void selectShippingTypeRowClickHandler(View v) {
    	callSelectShippingType();
    }

	/**
	 * Rufe die Auswahl Maske fuer die Shipping Adresse auf
	 */
    void callSelectShippingAdress(){
    	Intent intent = new Intent(this, ShippingAdressActivity.class);
		startActivityForResult(intent, 0);
    }
    
  	/**
   	 * Rufe die Auswahl Maske fuer den Shipping Type auf
   	 */
    void callSelectShippingType(){
    	/**
    	 * Vor Schritt rausspeichern
    	 */
    	saveAddressData();
    	// The fields are saved to the application before leaving. onStart reloads them from the
    	// stored address on return, and unsaved input would be lost.
    	IMApplication.sharedInstance().setShippingAdress(shippingAdress);
		Intent intent = new Intent(this, CarrierCodeActivity.class);
		startActivityForResult(intent, 0);
    }
    
    /**
     * Uebernimmt die Adressdaten an den WS und Kickt im Erfolg die WarenkorbPositionen an 
     */
    void checkout(){
    	/**
    	 * Vor Schritt rausspeichern
    	 */
    	saveAddressData();
    	
    	String name = checkoutOwner.getText().toString().trim();
    	
    	// Swiss users must fill in the to-hands-of field; initView marks its label with "*)". The
    	// button is shown again so the order can be sent after the field is filled.
    	if(IMService.sharedInstance().getUser().getCountryCode().equals(CH_COUNTRY) && name.trim().equals("")){
    		
    			checkoutOwner.requestFocus();
    			btnCheckoutOrder.setVisibility(View.VISIBLE);
    			String msg = getResources().getText(R.string.checkout_start_hinweis_plichtfeld).toString();
    			showMessageShort(msg);
    		
    	} else{    	
    	    	/**
    	    	 * Warenkorb wird auf Vollstaendigkeit geprueft. Jede Position wird asynchron
    	    	 * geprueft und zurueckgemeldet, dann wird die jeweils naechste Position geladen.
    	    	 */
    			ArrayList<BasketPosition> positions = basket.getBasketPositionsForOrder();
    	    	if(positions.size()==0){
    	    		String msg = getResources().getText(R.string.message_order_basket_empty).toString();
    				showMessageShort(msg);
    				btnCheckoutOrder.setVisibility(View.VISIBLE);
    	    	} else{
    	    		// The check runs as a chain. Each position is checked one after another, and
    	    		// each callback starts the next. After the last position, the price checks run
    	    		// the same way, and after the last price check the order is sent.
    	    		checkPositionAtIndex(0,positions);
    	    	}
    	}
    }
    
	/**
	 * Ruft die Positionsdaten am Index des Baskets ab
	 */
	void checkPositionAtIndex(int index,ArrayList<BasketPosition> positions){		
		BasketPosition position = positions.get(index);
		// The callback gets only the sku, not the index, so the current index is kept in a field
		// to find the next position.
		checkBasketPositionIndex = index;		
		
		String msg = getResources().getText(R.string.message_order_check_sku).toString() + " " + position.getSku();
		showMessageShort(msg);
		
		/**
		 * Webservice Call pro Warenkorbposition
		 */
		IMService.sharedInstance().checkBasketPosition(position, carrierCode,this);
	}
    
	/**
	 * Erhalte erfolgreichen Abschluss des Checkout eines Objects, ansonsten Fehlermeldung
	 */
	@Override
	public void onSuccessCheckBasketPositionDelegate(String sku,
			String errorMessag) {
		if (errorMessag == null) {
			ArrayList<BasketPosition> positions = basket.getBasketPositionsForOrder();
			// The list is fetched from the basket again at each step. The chain relies on the
			// basket keeping the same order and size until it ends.
			int next = checkBasketPositionIndex+1;			
			if(next>=positions.size()){
				/**
				 * Alle Positionen geprueft, nun werden die Preise pro Position
				 * asynchron geprueft.
				 */
				checkPriceAtIndex(0,positions);
			} else {
				checkPositionAtIndex(next,basket.getBasketPositionsForOrder());
			}
		} else {
			// On an error the chain stops here, and no later position is checked.
			String msg = getResources().getText(R.string.message_order_general_error).toString();
			showMessageShort(msg);
			btnCheckoutOrder.setVisibility(View.VISIBLE);
			
		}
	}
	
	/**
	 * Fehler des Webservice abfangen
	 */
	@Override
	public void onFailureCheckBasketPositionDelegate() {
		String msg = getResources().getText(R.string.message_order_checkout_error).toString();
		showMessageShort(msg);
		btnCheckoutOrder.setVisibility(View.VISIBLE);
	}
    
	/**
	 * Prueft den Preis der Position am Index des Baskets
	 */
	void checkPriceAtIndex(int index,ArrayList<BasketPosition> positions){		
		BasketPosition position = positions.get(index);
		checkPriceIndex = index;
		
		String msg = getResources().getText(R.string.message_order_pricecheck_sku).toString() + position.getSku();
		showMessageShort(msg);
		
		/**
		 * Kick Webservice
		 */
		IMService.sharedInstance().fetchPriceAndAvailabilityForProduct(position,this);
	}
	
	/**
	 * Erhalte die Zusage und schaue ob sich die Parameter geaendert haben
	 * wenn nicht hoeher dann Preis der Position im Warenkorb ersetzen, sonst Fehlermeldung
	 */
	@Override
	public void onSuccessAvailabiltyParametersDelegate(float price,
			int availableQuantiy,BasketPosition position){
		// If the returned price is higher than the basket price, a dialog that cannot be cancelled
		// closes the activity, and nothing is ordered. Otherwise the returned price replaces the
		// stored one and the chain goes on. Example: stored 10.00 and returned 9.50 gives a new
		// price of 9.50 and the next check; returned 10.50 gives the dialog.
		if(price>position.getPrice()){
			String message = getResources().getText(R.string.message_order_info_price_6).toString();
			
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage(message)
		           .setCancelable(false)
		           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		                    CheckoutStartActivity.this.finish();
		               }
		           });
		    AlertDialog alert = builder.create();
		    alert.show();
		} else{
			position.setPrice(price);
			ArrayList<BasketPosition> positions = basket.getBasketPositionsForOrder();
			int next = checkPriceIndex+1;			
			if(next>=positions.size()){
				performCheckoutWithPositions(positions);
			} else {
				checkPriceAtIndex(next,positions);
			}
		}
	}

	/**
	 * Im Fehlerfall Ausgabe der Meldung
	 */
	@Override
	public void onFailureAvailabiltyParametersDelegate() {
		String msg = getResources().getText(R.string.message_order_error_pricecheck).toString();
		showMessageShort(msg);		
		btnCheckoutOrder.setVisibility(View.VISIBLE);
	}
    
	/**
	 * Uebernimmt die erhaltenen daten an den WS und Kickt BestellVorgang an 
	 */
	void performCheckoutWithPositions(ArrayList<BasketPosition> positions){
		/**
		 * Importiere benutzerdefinierte Bestellnummer
		 */
		String orderNo = checkoutOrderNumber.getText().toString().trim();
		String customerOrderNo = checkoutCustomerOrderNumber.getText().toString().trim();
		String infoTextIM = "";
		if(infoTextIMTextView.getText() != null){
			infoTextIM = infoTextIMTextView.getText().toString().trim();
		}
		
		
		
		/**
		 * Nun abschicken, dabei wird der Delegate gesetzt, welcher im Erfolg die Activity beendet
		 */
		IMService.sharedInstance().checkoutPositions(positions,shippingAdress,carrierCode,onlyCompleteShipment,orderNo,customerOrderNo,infoTextIM,this);
		// The message appears right after the request is sent, before any answer arrives.
		String msg = getResources().getText(R.string.message_order_processing).toString();
		showMessageShort(msg);
    }
	
	/**
	 * Erfolg Ausgabe der Meldung
	 */
	@Override
	public void onSuccessIMNoParametersDelegate() {
		String msg = getResources().getText(R.string.message_order_success).toString();
		showMessageShort(msg);
		finish();		
	}
	
	/**
	 * Fehler Ausgabe der Meldung
	 */
	@Override
	public void onFailureIMNoParametersDelegate() {
		String msg = getResources().getText(R.string.message_order_error).toString();
		showMessageShort(msg);		
		btnCheckoutOrder.setVisibility(View.VISIBLE);
	}
}
