/*
 * Fetches the user's orders through IMService and shows them on one screen in three table
 * sections: in progress, invoiced and backlog. A successful fetch stores the raw list,
 * prepareDataWithOrders splits it into the three section lists by status prefix, and
 * buildTableSections renders those lists from row layout templates. While rendering, text fields
 * that may be too long are paired with info icons in the views list. A delayed WaitTask started in
 * onStart later measures those fields, keeps the icon only where the text does not fit, and lets a
 * tap on it open the full text in a dialog. The sort buttons re-sort the three lists in place and
 * rebuild the table, and tapping a row with a tracking URL opens it in InfoActivity.
 */
package de.sysavel.IMOrder.ui.tracking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import de.sysavel.IMOrder.common.IMActivity;
import de.sysavel.IMOrder.common.IMConstants;
import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.Constants;
import de.sysavel.IMOrder.entities.Order;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.start.InfoActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Zeigt den Status der Bestellungen an
 */
public class TrackingActivity extends IMActivity implements Constants {

	/**
	 * Raw list from the last successful fetch; it starts as an empty list in onCreate and is
	 * replaced by the fetch callback.
	 */
	private ArrayList<Order> orders = null;
	
	/**
	 * Section lists stay null until the first successful fetch, and each render method skips its
	 * whole section while its list is null.
	 */
	private ArrayList<Order> inProgressOrders = null;
	private ArrayList<Order> invoicedOrders   = null;
	private ArrayList<Order> backlogOrders    = null;
	
	private Thread thread;
	
	//Sortreihenfolge
	public int TOGGLE_ORDER_ORDERNUMBER   = 1;
	/**
	 * Each of these three direction flags holds 1 or -1 and is the value its toggle method returns
	 * next; the toggle then flips it, so repeated clicks alternate 1, -1, 1.
	 */
	public int TOGGLE_ORDER_DELIVERYDATE  = 1;
	public int TOGGLE_ORDER_SKU           = 1;

	
	//Orderbuttons
	Button orderNumberSortButton	= null;
	Button deliveryDateSortButton	= null;
	Button skuSortButton			= null;
	
	
	//InfoIcon Behandlung
	ArrayList<TextViewDao> views = new ArrayList<TextViewDao>();
	
	public ArrayList<Order> getInProgressOrders() {
		return inProgressOrders;
	}
	public void setInProgressOrders(ArrayList<Order> inProgressOrders) {
		this.inProgressOrders = inProgressOrders;
	}
	public ArrayList<Order> getInvoicedOrders() {
		return invoicedOrders;
	}
	public void setInvoicedOrders(ArrayList<Order> invoicedOrders) {
		this.invoicedOrders = invoicedOrders;
	}
	public ArrayList<Order> getBacklogOrders() {
		return backlogOrders;
	}
	public void setBacklogOrders(ArrayList<Order> backlogOrders) {
		this.backlogOrders = backlogOrders;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		// setContentView must run before initView, because initView looks up the title and sort
		// buttons in this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tracking_list_view);
		
		initView();
		
		orders = new ArrayList<Order>();
		
		// The fetch runs asynchronously, so onCreate returns with all three section lists still
		// null and nothing rendered yet.
		loadTrackingData();
	}
	// WaitTask
    private class WaitTask extends AsyncTask<Void, Void, Void> {
        // Runs on the UI thread before doInBackground
        @Override
        protected void onPreExecute() {
   	
        }
         
        // Waits in the background until the layout has measured the text fields
        @Override
        protected Void doInBackground(Void... params) {       
            try {
                // The fixed 2000 ms delay gives the table time to be laid out, so the widths read
                // in processInfoFields are real rather than 0.
                Thread.sleep(2000);
            }
            catch (InterruptedException e) {}

            return null;
        }
         
        // Runs on the UI thread after doInBackground
        @Override
        protected void onPostExecute(Void result) {
        	// onPostExecute runs on the UI thread, which is required because processInfoFields
        	// changes view visibility and click listeners.
        	processInfoFields(); 
        }
    }
	
	
	@Override
	protected void onStart() {	    	
		super.onStart();
		// A new WaitTask starts every time the activity becomes visible again, for example after
		// returning from InfoActivity, and each one checks whatever pairs are in views at that
		// moment.
		new WaitTask().execute();
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
	
		super.onWindowFocusChanged(hasFocus);
			
	}
	
	// entfernt nicht notwendige InfoIcons
	public void processInfoFields(){
		
		// views holds the text field and icon pairs collected by the three render methods. Each
		// icon either stays visible with a dialog listener or is removed from the layout with
		// GONE.
		for (TextViewDao view : views) {

			final TextView tv   = view.getTv();
			ImageButton ib		= view.getIb();
			
			// The field's current laid-out width is passed in; if the text fits with more than 10
			// px to spare, the icon is hidden.
			if(isTextViewMarqueed(tv.getText().toString(), tv.getWidth(), tv)){
								
				ShowTextInfoIcon(tv, ib);
			} else {
				

				ib.setVisibility(View.GONE);				
			}
		}
		
		// Clearing keeps the next WaitTask from re-checking pairs that have already been handled;
		// pairs added by later rebuilds are checked only by a later task.
		views.clear();
	}
	
	/**
	 * Returns true, meaning the icon is shown, when the text does not fit with more than 10 px to
	 * spare. A width of 0 or less, such as a field that has not been measured yet, skips the
	 * measurement and also returns true.
	 */
	private boolean isTextViewMarqueed(String text, int textWidth, TextView tv) {
	  
		Paint testPaint = new Paint();
		// The paint is copied from the TextView, so the measurement uses the field's own font,
		// size and style.
		testPaint.set(tv.getPaint());
		boolean isMarquee = true;
		
		if ( textWidth > 0 ) {       

			int availableWidth = textWidth - tv.getPaddingLeft() - tv.getPaddingRight();  
			// Example: width 300 with 10 px padding on each side gives 280 available. Text
			// measuring 265 gives delta 15, so it returns false; text measuring 270.6 gives 9.4,
			// which the cast truncates to 9, so it returns true.
			int delta = (int) (  availableWidth - testPaint.measureText(text) );
			
			if ( delta > 10)
				isMarquee = false;
			else
				isMarquee = true;	
		}
		
		return isMarquee;
	}

	/**
	 * iniialisiert die Sort-Buttons
	 */
	void initView() {
		
		// Each button marks itself as selected through resetOrderButtons before sorting, so the
		// highlight and the sort always change together.
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText(R.string.headerTitleTracking);
		
		 // orderButton
        orderNumberSortButton = (Button) findViewById(R.id.OrderNumberSortButton);    
        orderNumberSortButton.setOnClickListener(
                new Button.OnClickListener() {
                    public void onClick(View v) {

                    	resetOrderButtons(true, false, false);
                    	
                        sortOrdersBy(IMConstants.SortOrderTracking.SORT_BY_ORDERNUMBER);
                    }
                }
        );
        
        //Lieferdatum
        deliveryDateSortButton = (Button) findViewById(R.id.DeliveryDateSortButton);
        deliveryDateSortButton.setOnClickListener(
                new Button.OnClickListener() {
                    public void onClick(View v) {

                    	resetOrderButtons(false, true, false);
                    
                    	sortOrdersBy(IMConstants.SortOrderTracking.SORT_BY_DELIVERYDATE);
                      
                    }
                }
        );
        
        // SKU
        skuSortButton = (Button) findViewById(R.id.SKUSortButton);
        skuSortButton.setOnClickListener(
                new Button.OnClickListener() {
                    public void onClick(View v) {

                        resetOrderButtons(false, false, true);
                    	
                        sortOrdersBy(IMConstants.SortOrderTracking.SORT_BY_SKU);
                    }
                }
        );
	}
	
	/**
	 * holt asynch die Trackingdaten vom Server
	 * befuellt die ArrayLists
	 */
	void loadTrackingData(){
		
		// The progress dialog is dismissed in both callbacks, so it never outlives the request.
		showProgressDialog();		
		
		IMService.sharedInstance().fetchOrders(new IMFetchArrayDelegate() {
			
			@Override
			public void fetchSuccessWithArrayList(ArrayList products) {
				
				// The raw ArrayList from the delegate is stored as the order list without a type
				// check; every element must be an Order, or the loop in prepareDataWithOrders
				// throws ClassCastException.
				setOrders(products);
				
			    // Splitting rebuilds the section lists in the server's order, so any earlier sort
			    // is lost after a new fetch.
			    prepareDataWithOrders(getOrders());					
			    
			    buildTableSections();
			    
			    dismissProgressDialog();
			}
			
			@Override
			public void fetchFailed() {
				
				// On failure the section lists keep their previous values and the table is not
				// rebuilt; only a toast is shown.
				String msg = getResources().getString(R.string.message_tracking_search);
				showMessage(msg);
				dismissProgressDialog();
			}

		});
		
	}
	
	/**
	 * displays a toast message
	 * 
	 * @param msg
	 */
	private void showMessage(String msg){
		
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * Sortiert die ArrayListen der Bestellungen
	 * Die Reihenfolge der Sortierung wird durch die Buttons in der InfoBar bestimmt
	 * @param sortBy
	 */
	void sortOrdersBy(IMConstants.SortOrderTracking sortBy){
		
		// performSort sorts the lists in place first, so the rebuild below renders them in the new
		// order.
		performSort(sortBy);
		
		this.buildTableSections();
				
	}
		
	/**
	 * oeffnet ein Browserfenster zum tracken des Pakets
	 */
	public void openTrackingUrlClickHandler(View v) {
		
		// v must be a TableRow whose tag is an Order, as the render methods set with setTag; any
		// other view or tag throws ClassCastException.
		TableRow tr = (TableRow)v;
		
		Order order = (Order)tr.getTag();
		
		// wenn leer dann nichts tun
		if(order.getTrackingURL() == null || order.getTrackingURL().trim().equals("")){
			
			return;
		}
	    
	    // Only a URL that is not blank after trimming reaches here; null or whitespace-only URLs
	    // return above without any feedback.
	    startTrackingInfo(order.getTrackingURL());
	    
	}
	
	/**
	 * Oeffnet das Tracking URL in einem Embedded Browser
	 */
	void startTrackingInfo(String urlStr){
		
		// InfoActivity receives the URL under the extra key "tracking", and the request code 0 is
		// passed to startActivityForResult.
		Intent i = new 	Intent(this, InfoActivity.class);
		i.putExtra("tracking", urlStr);
		
		// When the user returns, onStart runs again and starts another WaitTask.
		startActivityForResult(i, 0);
		
	}
	
	/**
	 * setzt alle Order-Buttons zurueck fuer gerade selektierten Button abhaengig von Parameter
	 * @param orderNumber
	 * @param deliveryDate
	 * @param sku
	 */
	private void resetOrderButtons(boolean orderNumber, boolean deliveryDate, boolean sku){
		
		// Callers pass exactly one true flag. The selected button gets the selected background and
		// the other two get grey. Only the selected button is null-checked; the other two are
		// assumed to have been set by initView.
		if(orderNumber && orderNumberSortButton != null){
            
            orderNumberSortButton.setBackgroundResource(R.drawable.bg_sortbutton_selected);
            deliveryDateSortButton.setBackgroundResource(R.drawable.bg_sortbar_grey);
            skuSortButton.setBackgroundResource(R.drawable.bg_sortbar_grey);
        }
      
        if(deliveryDate && deliveryDateSortButton != null){
            deliveryDateSortButton.setBackgroundResource(R.drawable.bg_sortbutton_selected);
            orderNumberSortButton.setBackgroundResource(R.drawable.bg_sortbar_grey);
            skuSortButton.setBackgroundResource(R.drawable.bg_sortbar_grey);
        }
        
        if(sku && skuSortButton != null){
            skuSortButton.setBackgroundResource(R.drawable.bg_sortbutton_selected);
            deliveryDateSortButton.setBackgroundResource(R.drawable.bg_sortbar_grey);
            orderNumberSortButton.setBackgroundResource(R.drawable.bg_sortbar_grey);
        }
	}
	
	/**
	 * Returns the current direction, then flips the flag: the first call returns 1, the second -1,
	 * the third 1 again.
	 */
	int toggleSortOrderForNumber() {
		int result = 0;
		if (TOGGLE_ORDER_ORDERNUMBER == 1) {
			result 				  = 1;
			TOGGLE_ORDER_ORDERNUMBER = -1;
		} else {

			result 				  = -1;
			TOGGLE_ORDER_ORDERNUMBER = 1;
		}
		return result;
	}
	
	/**
	 * Same pattern as toggleSortOrderForNumber, applied to TOGGLE_ORDER_SKU.
	 */
	int toggleSortOrderForSKU() {

		int result = 0;
		if (TOGGLE_ORDER_SKU == 1) {
			result 				  = 1;
			TOGGLE_ORDER_SKU = -1;
		} else {

			result 				  = -1;
			TOGGLE_ORDER_SKU = 1;
		}
		return result;

	}
	

	/**
	 * Same pattern for the delivery date: the first date sort after creation passes 1 to the
	 * comparator and the next one passes -1.
	 */
	int toggleSortOrderForDate() {

		int result = 0;
		if (TOGGLE_ORDER_DELIVERYDATE == 1) {
			result 				 = 1;
			TOGGLE_ORDER_DELIVERYDATE = -1;
		} else {

			result = -1;
			TOGGLE_ORDER_DELIVERYDATE = 1;
		}

		return result;

	}
	
	
    /**
     * Sorts each section list that is not null in place with a comparator built from the chosen
     * direction; lists are not re-filtered, so sections keep their members.
     */
    public void performSort(IMConstants.SortOrderTracking sortby) {
		
		int sortOrder = 0;
		
		switch (sortby) {
		case SORT_BY_ORDERNUMBER:
			
			// The flag still flips on every order-number click, even though the direction used
			// below stays fixed.
			toggleSortOrderForNumber();
			// Bestellnummern werden immer mit fester Reihenfolge sortiert
			sortOrder = -1;
			if(inProgressOrders != null)
				Collections.sort(inProgressOrders, new IMOrderNumberComparator(sortOrder));
			if(backlogOrders != null)
				Collections.sort(backlogOrders, new IMOrderNumberComparator(sortOrder));
			if(invoicedOrders != null)
				Collections.sort(invoicedOrders, new IMOrderNumberComparator(sortOrder));
			break;

		case SORT_BY_DELIVERYDATE:

			// Example: three date clicks in a row pass 1, -1 and 1, so each click reverses the
			// previous date order.
			sortOrder = toggleSortOrderForDate();
			if(inProgressOrders != null)
			    Collections.sort(inProgressOrders, new IMOrderDeliveryDateComparator(sortOrder));
			if(backlogOrders != null)
				Collections.sort(backlogOrders, new IMOrderDeliveryDateComparator(sortOrder));
			if(invoicedOrders != null)
				Collections.sort(invoicedOrders, new IMOrderDeliveryDateComparator(sortOrder));
			break;

		case SORT_BY_SKU:
			
			sortOrder = toggleSortOrderForSKU();
			if(inProgressOrders != null)
			    Collections.sort(inProgressOrders, new IMOrderSkuComparator(sortOrder));
			if(backlogOrders != null)
				Collections.sort(backlogOrders, new IMOrderSkuComparator(sortOrder));
			if(invoicedOrders != null)
				Collections.sort(invoicedOrders, new IMOrderSkuComparator(sortOrder));
			break;

		// Any other sort key leaves all lists unchanged, but sortOrdersBy still rebuilds the
		// table.
		default:
			break;
		}
	}
    
    /**
     * Each order lands in exactly one section, checked in this order: "Backlog" prefix, then "Ware
     * berechnet" prefix, then everything else as in progress. Every order needs a non-null status,
     * or startsWith throws NullPointerException.
     */
    void prepareDataWithOrders(ArrayList<Order> orders){
    	
    	ArrayList<Order> tmpInProgressOrders = new ArrayList<Order>();
    	ArrayList<Order> tmpInvoicedOrders   = new ArrayList<Order>();
    	ArrayList<Order> tmpBacklogOrders    = new ArrayList<Order>();
    	
    	for (Order order : orders) {
    		
    		// Prefix checks are case-sensitive, so a status such as "backlog" falls through to in
    		// progress.
    		if(order.getStatus().startsWith("Backlog")){
    			
    			tmpBacklogOrders.add(order);
    			
    		}else if(order.getStatus().startsWith("Ware berechnet")){
    			
    			tmpInvoicedOrders.add(order);
    		}else{
    			
    			// This branch is reached only after "Ware berechnet" has been ruled out, so
    			// invoiced statuses keep their full text.
    			if(order.getStatus().startsWith("Ware ")){ 
    				
    				// Strips the five-character prefix "Ware " from the shared Order object
    				// itself. For example, a status of "Ware versandt" becomes "versandt", which
    				// is also what getOrders returns afterwards.
    				order.setStatus(order.getStatus().substring(5, order.getStatus().length()));
    			}
    			// Bestellungen in Bearbeitung
    			tmpInProgressOrders.add(order);
    		}
    	}
    	
    	// The three fields are replaced together after the loop, so a render never sees a
    	// half-filled section.
    	this.inProgressOrders = tmpInProgressOrders;
    	this.invoicedOrders   = tmpInvoicedOrders;
    	this.backlogOrders    = tmpBacklogOrders;
    }// prepareData
    
    /**
     * Baut abhaenging von der SortBy Einstellung die View mit Hilfe der Template-XML-Layout auf
     */
    void buildTableSections() {
		
		// Every view is removed first, so rebuilding after a sort replaces the table instead of
		// appending a second copy.
		TableLayout tl = (TableLayout) findViewById(R.id.trackingDataTable);
		tl.removeAllViews();
		
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Call order fixes the section order on screen: in progress, then invoiced, then backlog.
		renderInProgressTable(tl, inflater); //inProgressOrders
		renderInVoiceTable(tl, inflater);    //invoicedOrders
		renderBacklogTable(tl, inflater);    //backlogOrders
		
	}// buildTableSections
    
    
    
    /**
     * Baut Tabellensektion fuer berechnete Bestellungen auf
     * @param tl
     * @param inflater
     */
    private void renderInVoiceTable(TableLayout tl, LayoutInflater inflater){

    	// Renders a header with a 20 px top margin, then either a footer row for an empty list or
    	// one row per order with a separator between rows.
    	ArrayList<Order> orders = getInvoicedOrders();
    	
    	if (orders != null) {
    		
    		TableRow headerRow = (TableRow) inflater.inflate(R.layout.tracking_row_top, null);
    		TableRow footerRow = (TableRow) inflater.inflate(R.layout.tracking_row_bottom, null);
    		
    		//Abstand oben
    		int leftMargin = 0;
    		int topMargin = 20;
    		int rightMargin = 0;
    		int bottomMargin = 0;
    	    TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams
    	                                                   (TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    	    tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
    	    // The top margin separates this section from the one rendered above it.
    	    headerRow.setLayoutParams(tableRowParams);
    		
    		TextView header = (TextView) headerRow
    				.findViewById(R.id.trackingRowHeader);
    		header.setText(getResources().getString(
    				R.string.headerTitleTrackingInvoiceOrders));
    		
    		tl.addView(headerRow);
    		
    		// wenn keine orders vorhanden
    		if (orders.size() == 0) {
    			TableRow templateRow = (TableRow) inflater.inflate(
    					R.layout.tracking_invoice_row, null);
    			
    			// With no orders, only the header and this footer row are added, so the section
    			// still shows an empty box.
    			tl.addView(footerRow);
    			
    			// verstecken der row und komplette hoehe auf 0 setzen
    			templateRow.setVisibility(View.GONE);
    			templateRow
    					.setLayoutParams(new TableRow.LayoutParams(0, 0));			  
    		
    		} else {// rendere table mit customer orders
    			for (int i = 0; i < orders.size(); i++) {
    				
    				//row template
    				TableRow templateRow = (TableRow) inflater.inflate(R.layout.tracking_invoice_row, null);
    				//Horizontale Linie
    				TableRow tableRow = (TableRow) inflater.inflate(R.layout.table_rowborder_dark, null);
    				
    				// Each order inflates its own row, and views are looked up inside that row, so
    				// ids repeated across rows do not clash.
    				ImageView trackingImageView = (ImageView) templateRow.findViewById(R.id.trackingImageView);
    				ImageView detailarrow =  (ImageView)templateRow.findViewById(R.id.detailarrow);
    				// The row id is the order's index within this section, so rows in different
    				// sections can share an id.
    				templateRow.setId(i);
    				
    				Order order = orders.get(i);
    				
    				// The tracking image and arrow become visible only when a non-empty URL
    				// exists; otherwise they keep the visibility set by the inflated layout.
    				if(order.getTrackingURL() != null && !order.getTrackingURL().equals("")){
    					
    					detailarrow.setVisibility(View.VISIBLE);
        				trackingImageView.setVisibility(View.VISIBLE); 
    				}
    				
    				//Produktname
    				TextView productName = (TextView) templateRow.findViewById(R.id.trackingRowProductname);					
					productName.setText(order.getName());	
					
    				
    				//IM-Bestellnummer
					TextView yourOrderNumberInvoice = (TextView) templateRow.findViewById(R.id.trackingRowOrderNumberInvoice);					
					yourOrderNumberInvoice.setText(order.getCustomerOrderNumber());
					ImageButton yourOrderNumberInvoiceIcon = (ImageButton) templateRow.findViewById(R.id.trackingRowOrderNumberInvoiceIcon);
					// Registers the pair so processInfoFields later decides whether this icon
					// stays visible.
					views.add(new TextViewDao(yourOrderNumberInvoice,yourOrderNumberInvoiceIcon));	
							
				     
				    //SKU 
			     	TextView sku = (TextView) templateRow.findViewById(R.id.trackingRowSKU);
			     	// Going by the getters, the field with id trackingRowSKU shows the order
			     	// number, and trackingRowArticleNumber below shows the SKU.
			     	sku.setText(order.getOrderNumber());
				     
			     	// Artikelnummer
		    		TextView articleNumber = (TextView) templateRow.findViewById(R.id.trackingRowArticleNumber);
		    		articleNumber.setText(order.getSku());
		    		
		    		// Hersteller-BestellNr
		    		TextView producerNumber = (TextView) templateRow.findViewById(R.id.trackingRowProducerNumber);
		    		producerNumber.setText(order.getVendorId());
		    		
		    		// Arikelmenge
		    		TextView amount = (TextView) templateRow.findViewById(R.id.trackingRowAmount);
		    		amount.setText(""+order.getAmount());
		    		
		    		// The last row closes the section with the rounded bottom background and extra
		    		// bottom padding instead of a footer row.
		    		if (i == orders.size() - 1 || orders.size() == 1) 
		    		{
		    			templateRow.setBackgroundResource(R.drawable.bg_listview_rounded_bottom);
						// padding left, top, right, bottom
						templateRow.setPadding(14, 10, 10, 20);

					}
    		
    				// The tag is what openTrackingUrlClickHandler reads back when the row is
    				// tapped.
    				templateRow.setTag(order);
    				tl.addView(templateRow);
    				
    				// Separators go only between rows. For example, three orders give row 0,
    				// separator, row 1, separator, row 2.
    				if (i < orders.size() - 1) {
    					tl.addView(tableRow);
    				}			
    			}		
    		}		
    	}		
    }
    
    // Icon anzeigen. Der Benutzer kann sich dann ein Popup mit allen Informationen anzeigen lassen
	private void ShowTextInfoIcon(final TextView tv, ImageButton icon) {

		// The listener reads the text when the icon is tapped, not when the listener is attached.
		icon.setVisibility(View.VISIBLE);
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			    String text = String.valueOf(tv.getText());
				showFullString(text);
			}
		});
	}
   
    
    
    
    /**
     * Baut Tabellensektion fuer InProgress auf
     * @param tl
     * @param inflater
     */
    private void renderInProgressTable(TableLayout tl, LayoutInflater inflater){

    	// Same structure as renderInVoiceTable, except the header has no extra top margin because
    	// this is the first section in the table.
    	ArrayList<Order> orders = getInProgressOrders();
    	
    	if (orders != null) {
    		
    		TableRow headerRow = (TableRow) inflater.inflate(R.layout.tracking_row_top, null);
    		TableRow footerRow = (TableRow) inflater.inflate(R.layout.tracking_row_bottom, null);
    		
    		
    		TextView header = (TextView) headerRow.findViewById(R.id.trackingRowHeader);
    		header.setText(getResources().getString(R.string.headerTitleTrackingInProgress));
    		
    		tl.addView(headerRow);
    		
    		// wenn keine orders vorhanden
    		if (orders.size() == 0) {
    			TableRow templateRow = (TableRow) inflater.inflate(R.layout.tracking_inprogress_row, null);
    			
    			tl.addView(footerRow);
    			
    			// verstecken der row und komplette hoehe auf 0 setzen
    			templateRow.setVisibility(View.GONE);
    			templateRow.setLayoutParams(new TableRow.LayoutParams(0, 0));			  
    		
    		} else {// rendere table mit customer orders
    			for (int i = 0; i < orders.size(); i++) {
    				
    				//row template
    				TableRow templateRow = (TableRow) inflater.inflate(R.layout.tracking_inprogress_row, null);
    				//Horizontale Linie
    				TableRow tableRow = (TableRow) inflater.inflate(R.layout.table_rowborder_dark, null);
    				
    				templateRow.setId(i);
    			
    				Order order = orders.get(i);
    				
    				//Produktname
    				TextView productName = (TextView) templateRow.findViewById(R.id.trackingRowProductname);					
					productName.setText(order.getName());	
					
    				
    				//IMF-Auftragsnummer
					TextView myOrderNumber = (TextView) templateRow.findViewById(R.id.trackingRowMyOrderNumber);		
					ImageButton myOrderNumberIcon = (ImageButton) templateRow.findViewById(R.id.trackingRowMyOrderNumberIcon);					
					myOrderNumber.setText(order.getCustomerOrderNumber());
				     
				    // Menge 
			     	TextView amount = (TextView) templateRow.findViewById(R.id.trackingRowAmount);
			     	amount.setText(""+order.getAmount());
				     
				    //Bestellnummer 
			     	TextView orderNumber = (TextView) templateRow.findViewById(R.id.trackingRowOrderNumber);
			     	orderNumber.setText(order.getOrderNumber());
			     	//Status
			     	TextView inProgressState =  (TextView)templateRow.findViewById(R.id.trackingRowState);
				
			     	// This status may already have had its "Ware " prefix removed by
			     	// prepareDataWithOrders.
			     	inProgressState.setText(order.getStatus());
			     	
			     	ImageButton inProgressStateIcon = (ImageButton) templateRow.findViewById(R.id.trackingRowStateIcon);
			    
		    		// Artikelnummer
		    		TextView sku = (TextView) templateRow.findViewById(R.id.trackingRowSKU);
		    		sku.setText(order.getSku());
		    		
		    		// Lieferbar
		    		TextView delivery = (TextView) templateRow.findViewById(R.id.trackingRowDelivery);
		    		delivery.setText(order.getDeliverable());
		    		
		    		ImageButton deliveryIcon = (ImageButton) templateRow.findViewById(R.id.trackingRowDeliveryIcon);
		    		
		    		// Herstellerartikelnummer
		    		TextView customerOrderNumber = (TextView) templateRow.findViewById(R.id.trackingRowCustomerNumber);
		    		customerOrderNumber.setText(order.getVendorId());
		    		
		    		// Preis
		    		TextView price = (TextView) templateRow.findViewById(R.id.trackingRowPrice);
		    		// The price string is formatted through IMHelper with the argument 5 before
		    		// display.
		    		price.setText(IMHelper.localizedFloatFromString(order.getPrice(),5));
		    		
		    		// detail arrow
		    		final ImageView detailarrow = (ImageView)templateRow.findViewById(R.id.detailarrow);
		    		
		    		// Only the detail arrow depends on the URL here; this row layout has no
		    		// tracking image lookup.
		    		if(order.getTrackingURL() != null && !order.getTrackingURL().equals("")){
		    			
		    			detailarrow.setVisibility(View.VISIBLE);
		    			Log.i("# getTrackingURL", order.getTrackingURL());
		    		}
		    		
		    		 
		    		// Three fields per in-progress row can get an info icon: customer order
		    		// number, deliverability and status.
		    		views.add(new TextViewDao(myOrderNumber,myOrderNumberIcon));
		    		views.add(new TextViewDao(delivery,deliveryIcon));
		    		views.add(new TextViewDao(inProgressState,inProgressStateIcon));	
		    		
		     		if (i == orders.size() - 1 || orders.size() == 1) 
		    		{
		    			templateRow.setBackgroundResource(R.drawable.bg_listview_rounded_bottom);
						// padding left, top, right, bottom
						templateRow.setPadding(14, 10, 10, 20);

					}
    		
    				templateRow.setTag(order);
    				tl.addView(templateRow);
    				
    				if (i < orders.size() - 1) {
    					tl.addView(tableRow);
    				}			
    			}		
    		}		
    	}		
    }
    
    // Zeigt den kompletten Inhalt eines Textfeldes als Popupdialog
 	public void showFullString(String message) {
 		
 		// The dialog can be dismissed with Back, and the OK button only closes it.
 		AlertDialog.Builder builder = new AlertDialog.Builder(this);
 		
 		builder.setMessage(message).setCancelable(true)
 				.setPositiveButton(getText(R.string.btn_ok),
 						new DialogInterface.OnClickListener() {

 							public void onClick(final DialogInterface dialog,
 									final int id) {
 								// do nothing
 							}
 						});

 		AlertDialog alert = builder.create();
 		alert.show();
 	}

   

    
    /**
     * Baut Tabellensektion fuer Backlog auf
     * @param tl
     * @param inflater
     */
    private void renderBacklogTable(TableLayout tl, LayoutInflater inflater){

    	// Same structure as renderInVoiceTable, using the backlog row layout with its own header
    	// title and a 20 px top margin.
    	ArrayList<Order> orders = getBacklogOrders();
    	
    	if (orders != null) {
    		
    		TableRow headerRow = (TableRow) inflater.inflate(R.layout.tracking_row_top, null);
    		TableRow footerRow = (TableRow) inflater.inflate(R.layout.tracking_row_bottom, null);
    		
    		//Abstand oben
    		int leftMargin = 0;
    		int topMargin = 20;
    		int rightMargin = 0;
    		int bottomMargin = 0;
    	    TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams
    	                                                   (TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    	    tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
    	    headerRow.setLayoutParams(tableRowParams);
    		
    		
    		TextView header = (TextView) headerRow.findViewById(R.id.trackingRowHeader);
    		header.setText(getResources().getString(R.string.headerTitleTrackingBacklog));
    		
    		tl.addView(headerRow);
    		
    		// wenn keine orders vorhanden
    		if (orders.size() == 0) {
    			TableRow templateRow = (TableRow) inflater.inflate(R.layout.tracking_backlog_row, null);
    			
    			tl.addView(footerRow);
    			
    			// verstecken der row und komplette hoehe auf 0 setzen
    			templateRow.setVisibility(View.GONE);
    			templateRow.setLayoutParams(new TableRow.LayoutParams(0, 0));			  
    		
    		} else {// rendere table mit customer orders
    			for (int i = 0; i < orders.size(); i++) {
    				
    				//row template
    				TableRow templateRow = (TableRow) inflater.inflate(R.layout.tracking_backlog_row, null);
    				//Horizontale Linie
    				TableRow tableRow = (TableRow) inflater.inflate(R.layout.table_rowborder_dark, null);
    				
    				templateRow.setId(i);
    			
    				Order order = orders.get(i);
    				
    				//Produktname
    				TextView productName = (TextView) templateRow.findViewById(R.id.trackingRowProductname);					
					productName.setText(order.getName());	
					
    				
    				//Ihre-Bestellnummer
					TextView yourBacklogOrderNumber = (TextView) templateRow.findViewById(R.id.trackingRowYourOrderNumber);					
				    ImageButton yourBacklogOrderNumberIcon =  (ImageButton) templateRow.findViewById(R.id.trackingRowYourOrderNumberIcon);
				    yourBacklogOrderNumber.setText(order.getCustomerOrderNumber());
				    views.add(new TextViewDao(yourBacklogOrderNumber,yourBacklogOrderNumberIcon));
							
				     
				    // Menge 
			     	TextView amount = (TextView) templateRow.findViewById(R.id.trackingRowAmount);
			     	amount.setText(""+order.getAmount());
				     
				    //Bestellnummer 
			     	TextView orderNumber = (TextView) templateRow.findViewById(R.id.trackingRowOrderNumber);
			     	// The empty-string concatenation turns a null value into the text "null"
			     	// instead of failing in setText.
			     	orderNumber.setText(""+order.getOrderNumber());
			     	
			     	//Lieferbar bis 
			     	TextView avalaibilty = (TextView)templateRow.findViewById(R.id.trackingRowAvailable);
			     	avalaibilty.setText(""+order.getDeliverable());
		    		
		    		// Artikelnummer
		    		TextView articleNumber = (TextView) templateRow.findViewById(R.id.trackingRowSKU);
		    		articleNumber.setText(""+order.getSku());
		    		
		    		// Lieferdatum
		    		TextView backLogdeliveryDate = (TextView) templateRow.findViewById(R.id.trackingRowDeliveryDate);
		    		backLogdeliveryDate.setText(""+order.getExpectedDeliveryDate());
		    		ImageButton backLogdeliveryDateIcon = (ImageButton) templateRow.findViewById(R.id.trackingRowDeliveryDateIcon);
		    		// Backlog rows register three icon pairs: customer order number, expected
		    		// delivery date and vendor id.
		    		views.add(new TextViewDao(backLogdeliveryDate,backLogdeliveryDateIcon));
		    		
		    		
		    		// Herstellerartikelnummer
		    		TextView customerOrderNumber = (TextView) templateRow.findViewById(R.id.trackingRowCustomerOrderNumber);
		    		customerOrderNumber.setText(""+order.getVendorId());
		    		
		    		ImageButton trackingRowCustomerOrderNumberIcon = (ImageButton) templateRow.findViewById(R.id.trackingRowCustomerOrderNumberIcon);
		    		views.add(new TextViewDao(customerOrderNumber,trackingRowCustomerOrderNumberIcon));
		    		
		    		// Preis
		    		TextView price = (TextView) templateRow.findViewById(R.id.trackingRowPrice);
		    		price.setText(IMHelper.localizedFloatFromString(order.getPrice(),5));
		    	
		    		
		     		// As in the other sections, only the last row gets the rounded bottom
		     		// background.
		     		if (i == orders.size() - 1 || orders.size() == 1) 
		    		{
		    			templateRow.setBackgroundResource(R.drawable.bg_listview_rounded_bottom);
						// padding left, top, right, bottom
						templateRow.setPadding(14, 10, 10, 20);

					}
    		
    				templateRow.setTag(order);
    				tl.addView(templateRow);
    				
    				if (i < orders.size() - 1) {
    					tl.addView(tableRow);
    				}			
    			}		
    		}		
    	}		
    }

	/**
	 * The returned list holds the same Order objects as the section lists, including any status
	 * already shortened by prepareDataWithOrders.
	 */
	public ArrayList<Order> getOrders() {
		return orders;
	}
	public void setOrders(ArrayList<Order> orders) {
		this.orders = orders;
	}
}
