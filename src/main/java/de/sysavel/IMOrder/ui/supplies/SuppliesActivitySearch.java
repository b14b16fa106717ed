/*
 * Provides a search screen for supplies products. The user types a query and picks a manufacturer
 * on a horizontal wheel, and runSearch sends both to IMService. It keeps up to 101 results in
 * supplierProductsList and sorts them by the last chosen column. Three sort buttons re-sort that
 * list in place and flip its direction, and a ViewFlipper shows or hides the extended search
 * options. A Handler loop rotates an advert banner every ten seconds between onStart and onStop.
 * Tapping an advert opens a product search for its SKU, and tapping a result fetches its supplies
 * and opens the campaign product list.
 */
package de.sysavel.IMOrder.ui.supplies;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMConstants;
import de.sysavel.IMOrder.common.IMListActivity;
import de.sysavel.IMOrder.entities.Advertisement;
import de.sysavel.IMOrder.entities.Manufacturer;
import de.sysavel.IMOrder.entities.SuppliesProduct;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMNoParametersDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.model.ProductGroups;
import de.sysavel.IMOrder.ui.campaigns.CampaignsProductsListActivity;
import de.sysavel.IMOrder.ui.helper.IMAnimationHelper;
import de.sysavel.IMOrder.ui.helper.IMImageView;
import de.sysavel.IMOrder.ui.helper.ImageLoader;
import de.sysavel.IMOrder.ui.search.HorizontalListView;
import de.sysavel.IMOrder.ui.search.SearchGroup;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as its own list data source through getCount and getItem over supplierProductsList. It also
 * handles taps on results and long presses on the manufacturer wheel.
 */
public class SuppliesActivitySearch extends IMListActivity  implements ISuppliesListDataSource, OnItemLongClickListener, OnItemClickListener {
	
	ViewFlipper flipper;
	ListView lvsearchproductdetail;
	Button searchButton;
	EditText suchfeld;
	ImageButton toggleSearchButton;
	Button productSortButton;
	Button descriptionSortButton;
	Button typeSortButton;
	HorizontalListView wheelManufacturer;
	private ImageLoader imageLoader;
	public int TOGGLE_ORDER_PRODUCT = 1;
	public int TOGGLE_ORDER_DESCRIPTION = 1;
	public int TOGGLE_ORDER_TYPE = 1;
	/**
	 * Holds the current search results. It is null until the first search and is replaced by a new
	 * empty list at the start of each search. The sort buttons sort it in place.
	 */
	private ArrayList<SuppliesProduct> supplierProductsList = null;
	boolean sortButtonBarVisible=true;
	
    LinearLayout sortButtonBarlayout;
	
	/**
	 * Tracks which flipper page is showing. toggleSearchSettingsView flips it on every call, and
	 * callers pass the current value so each call switches to the other page.
	 */
	private Boolean showSearchSettings = false;
	
	WheelAdapter wheelManufacturerAdapter = new WheelAdapter( ProductGroups.groupTypeHersteller );
		
	ImageView wheelArrowManufacturer = null;

	ProductGroups productGroups = null;
	
	private SuppliesProduct currentProduct = null;
	
    private LinearLayout adContainer = null;
	private IMImageView advertImageView = null;
	private TextView  adImageSwitcherId = null;
	/**
	 * Points at the advert that the next banner tick will show. It wraps to 0 after the last
	 * advert.
	 */
	private int advertIndex=0;
    
	/**
	 * SORT_BYUSER becomes true once any sort button is tapped. After that, runSearch no longer
	 * picks the column itself. SORT_FLAG true means order 1 and an up arrow. SELECTED_BUTTON_INDEX
	 * is 0 for product, 1 for description and 2 for type.
	 */
	public Boolean SORT_BYUSER = false;
	public Boolean SORT_FLAG_FIRST = true;
	public Boolean SORT_FLAG_INIT = false;
    public Boolean SORT_FLAG = true;
	public int SELECTED_BUTTON_INDEX = 0;  
	
    private ArrayList<Advertisement> advertisments = null;
    /**
     * Drives the banner rotation. Each tick calls updateAdvertismentBanner, which schedules the
     * next tick.
     */
    private ShowAdvertsHandler showAdvertsHandler = new ShowAdvertsHandler();

    public ArrayList<Advertisement> getAdvertisments() {
		return advertisments;
	}

	public void setAdvertisments(ArrayList<Advertisement> advertisments) {
		this.advertisments = advertisments;
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view setup must come before toggleSearchSettingsView, which reads the flipper and
        // the toggle button. Since showSearchSettings starts false, this first call moves to the
        // next flipper page and sets it to true.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supplies_search_view);
        initializeView();
        toggleSearchSettingsView( this.showSearchSettings );
        this.imageLoader  = IMApplication.sharedInstance().getImageLoader();
        hideSoftKeyboard();
    } // END onCreate()
    
    @Override
	protected void onResume()
	{
		super.onResume();
		hideSoftKeyboard();
	}
    
    public void getAdverts()
    {
		// The reply arrives as a raw list, hence the unchecked suppression when it is stored as
		// adverts.
		IMService.sharedInstance().fetchAdverts(new IMFetchArrayDelegate(){

    		@SuppressWarnings("unchecked")
			@Override
			public void fetchSuccessWithArrayList( ArrayList adverts ) 
			{
    			if(adverts != null && adverts.size() > 0)
    			{
    				SuppliesActivitySearch.this.setAdvertisments(adverts);
    	    		// Puts the first advert's SKU in place for the tap handler before the timed
    	    		// rotation changes it. This only happens once the advert views have been
    	    		// looked up. An empty reply keeps no list, so the rotation has nothing to show.
    	    		Advertisement adv = advertisments.get(0);
    				if(advertImageView != null)
    				{	
    					advertImageView.setTag(adv.getPath());
        	    	    adImageSwitcherId.setText(adv.getSku());
    				}
    			}
			}
    		
    		@Override
			public void fetchFailed() {}
    		
    	});
    }
    
	private void updateAdvertismentBanner()
	{
		// show the next advert image every 10s
		showAdvertsHandler.sleep(10000);
		if(advertisments != null)
		{
			Advertisement adv = advertisments.get(advertIndex);
			// Shows the advert at advertIndex and then advances, back to 0 after the last one.
			// With three adverts, the ticks display index 0, then 1, then 2, then 0 again.
			advertImageView.setTag(adv.getPath());
			adImageSwitcherId.setText(adv.getSku());
			imageLoader.DisplayImage(adv.getPath(), SuppliesActivitySearch.this, advertImageView);
			advertImageView.setAnimation(IMAnimationHelper.inFromRightAnimation());
			// With three adverts, advertIndex 2 is not below 2, so it resets to 0.
			if(advertIndex < advertisments.size()-1)
			{	
				advertIndex++;
			}else
			{
				advertIndex=0;
			}
		}
	}
	   
    private void initializeView() {
		((TextView) this.findViewById(R.id.header_title)).setText(R.string.headerTitleSupplies);
		this.flipper = (ViewFlipper) findViewById(R.id.flipper);
		this.toggleSearchButton = (ImageButton) findViewById(R.id.ToggleSearchButton);
		this.searchButton = (Button) findViewById(R.id.SearchButton);
		sortButtonBarlayout = (LinearLayout) findViewById(R.id.SortButtonBar);
		lvsearchproductdetail = (ListView) findViewById(R.id.lvsearchproductdetail);
		lvsearchproductdetail.setOnItemClickListener(this);
		// Flips the options panel, runs the search, then clears the product and type arrows. The
		// description arrow is left as it is.
		searchButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				SuppliesActivitySearch.this.toggleSearchSettingsView(SuppliesActivitySearch.this.showSearchSettings);
				runSearch();
				resetOrderButtons(false, true, false);
				
			}
		});
		
		this.suchfeld = (EditText) findViewById(R.id.suchfeld);
		this.suchfeld.setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event )
			{
				boolean retval = false;
				// Only the key-down of Enter is handled, so one press runs one search. Returning
				// true consumes the key so the field does not get a newline.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
				{
					SuppliesActivitySearch.this.runSearch();
					SuppliesActivitySearch.this.suchfeld.clearFocus();
					hideSoftKeyboard();
	
					// After a search from the keyboard, the flipper goes back one page when the
					// second page is showing.
					if(SuppliesActivitySearch.this.flipper.getCurrentView().getId() == R.id.second)
					hideSearchOptionsPanel();
					retval = true;
				}
				return retval;
			}
		});
		
		productSortButton = (Button) findViewById(R.id.ProductSortButton);
		this.productSortButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
			   SuppliesSearchListAdapter suppliesListAdapter = (SuppliesSearchListAdapter) lvsearchproductdetail.getAdapter();
			   
			   int order = 0;
			   // A second tap on the active column flips SORT_FLAG. A tap on another column keeps
			   // the current direction. Example: SORT_FLAG true with index 0, and a product tap
			   // gives false, order 0 and a down arrow. A following description tap keeps order 0.
			   if(SELECTED_BUTTON_INDEX == 0)
			   {	   
			     SORT_FLAG = !SORT_FLAG;
			   }
			   
			   if(SORT_FLAG)
				  order = 1;
			   
			   SELECTED_BUTTON_INDEX=0;
			   SORT_BYUSER = true;
			   
			   // Before any search there is nothing to sort. The index and the flag still change,
			   // so the next search uses this column.
			   if(supplierProductsList != null)
			   {
				   resetOrderButtons(true, false, false);
				   performSort(IMConstants.SortOrderSearchResult.SORT_BY_PRODUCT, supplierProductsList, suppliesListAdapter, order);
				   
				   if(order == 1)
					   productSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0 , R.drawable.sort_arrow_up , 0);
				   else
					   productSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0 , R.drawable.sort_arrow_down , 0);
			
				   suppliesListAdapter.notifyDataSetChanged();
			   }
			}
		});
		
		descriptionSortButton = (Button) findViewById(R.id.DescriptionSortButton);
		this.descriptionSortButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				SuppliesSearchListAdapter suppliesListAdapter = (SuppliesSearchListAdapter) lvsearchproductdetail.getAdapter();

				int order = 0;
				// Same toggle rule as the product button, keyed to index 1.
				if(SELECTED_BUTTON_INDEX == 1 )
				{
					SORT_FLAG = !SORT_FLAG;
				}
				if(SORT_FLAG)
				   order = 1;

				SELECTED_BUTTON_INDEX=1;
				SORT_BYUSER = true;
				if(supplierProductsList != null)
				{
					resetOrderButtons(false, true, false);
					performSort(IMConstants.SortOrderSearchResult.SORT_BY_DESCRIPTION, supplierProductsList, suppliesListAdapter, order);
					
					if(order == 1)
					descriptionSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0 , (R.drawable.sort_arrow_up) , 0);
					else
					descriptionSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0 , (R.drawable.sort_arrow_down) , 0);

					suppliesListAdapter.notifyDataSetChanged();
				}
			}
		});
		
		typeSortButton = (Button) findViewById(R.id.TypeSortButton);
		this.typeSortButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				SuppliesSearchListAdapter suppliesListAdapter = (SuppliesSearchListAdapter) lvsearchproductdetail.getAdapter();

				int order = 0;
				// Same toggle rule as the product button, keyed to index 2.
				if(SELECTED_BUTTON_INDEX == 2 )
				{
					SORT_FLAG = !SORT_FLAG;
				}
				if(SORT_FLAG)
				   order = 1;

				SELECTED_BUTTON_INDEX=2;
				SORT_BYUSER = true;
				if(supplierProductsList != null)
				{
					resetOrderButtons(false, false, true);
					performSort(IMConstants.SortOrderSearchResult.SORT_BY_TYPE, supplierProductsList, suppliesListAdapter, order);
					
					if(order == 1)
					typeSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0 , R.drawable.sort_arrow_up , 0);
					else
					typeSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0 , R.drawable.sort_arrow_down , 0);

					suppliesListAdapter.notifyDataSetChanged();
				}
			}
		});


		ImageButton ToggleSearchButton = (ImageButton) findViewById(R.id.ToggleSearchButton);
		ToggleSearchButton.setOnClickListener( new View.OnClickListener()
		{
			public void onClick(View view)
			{
				SuppliesActivitySearch.this.toggleSearchSettingsView( showSearchSettings );
			}
		});
		
		wheelManufacturer = (HorizontalListView) findViewById(R.id.wheel_manufacturer);

		wheelArrowManufacturer = (ImageView) findViewById(R.id.WheelArrow1);
		class WheelArrowListener implements OnClickListener {

			HorizontalListView listView;
			ImageView wheelArrowImageView;

			WheelArrowListener(HorizontalListView _listView, ImageView _wheelArrowImageView) {
				this.listView = _listView;
				this.wheelArrowImageView = _wheelArrowImageView;
			}

			@Override
			public void onClick(View v) {
				// The arrow returns the wheel to index 0. That is the "-" entry when the list came
				// from the fetch below.
				listView.scrollTo(0);
			}

		}
		wheelArrowManufacturer.setOnClickListener(new WheelArrowListener(wheelManufacturer, wheelArrowManufacturer));
		
		// A manufacturer list cached in IMApplication is used directly. Otherwise it is fetched
		// once and cached for later screens.
		if(IMApplication.sharedInstance().getManufacturersList()!=null) {
			wheelManufacturer.setAdapter(wheelManufacturerAdapter);
			wheelManufacturerAdapter.setContent(IMApplication.sharedInstance().getManufacturersList());
			wheelManufacturer.setOnItemSelectedListener(wheelManufacturerAdapter);
			wheelManufacturer.setOnItemLongClickListener(this);
		} else {
			showProgressDialog();
			IMService.sharedInstance().fetchSuppliesManufacturers(new IMFetchArrayDelegate(){
				@Override
				public void fetchSuccessWithArrayList( ArrayList products )
				{
					ArrayList<Manufacturer> manufactures = products;
					// Index 0 becomes a "-" entry. runSearch turns it into an empty manufacturer,
					// and onItemSelected hides the wheel arrow while it is selected.
					manufactures.add(0, new Manufacturer(0, "-"));
					
					IMApplication.sharedInstance().setManufacturersList(manufactures);
					wheelManufacturer.setAdapter(wheelManufacturerAdapter);
					wheelManufacturerAdapter.setContent(manufactures);
					wheelManufacturer.setOnItemSelectedListener(wheelManufacturerAdapter);
					wheelManufacturer.setOnItemLongClickListener(SuppliesActivitySearch.this);
					dismissProgressDialog();
				}

				@Override
				public void fetchFailed() {
					dismissProgressDialog();
					// The screen closes with an error only when no search results are shown.
					// Otherwise it stays open without the wheel.
					if ( SuppliesActivitySearch.this.supplierProductsList == null || SuppliesActivitySearch.this.supplierProductsList.size()==0 ) {
						dismissProgressDialog();
						showProgressDialogWithMessage("Error", getResources().getString(R.string.supplies_search_message_error));
						finish();
					}
				}
			});
			
			// Here the banner is started only on the path that fetches manufacturers. onStart
			// starts it as well, and the handler's sleep drops any pending tick, so only one timer
			// runs.
			adContainer = (LinearLayout) findViewById(R.id.advertContainerSupplies);
			if(adContainer != null)
			{
				adContainer.setVisibility(View.VISIBLE);
				getAdverts();
				updateAdvertismentBanner();
			}

		  IMApplication.sharedInstance().setIMApplicationContext(getApplicationContext());
		  EditText hiddenView = (EditText) findViewById(R.id.hiddenField);
		  hiddenView.setInputType( InputType.TYPE_NULL );
		  ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
		  
		}
		
	}
	
	void hideSearchOptionsPanel()
	{
    	flipper.setInAnimation(IMAnimationHelper.inFromUpper());
	    flipper.setOutAnimation(IMAnimationHelper.outToBottom());
	    flipper.showPrevious();
	}
    
    private void hideSoftKeyboard()
    {

    	// Setting the hidden field to TYPE_NULL keeps it from asking for a keyboard. The toggle
    	// with HIDE_IMPLICIT_ONLY then closes a keyboard that was opened implicitly.
    	EditText hiddenView = (EditText) findViewById(R.id.hiddenField);
    	hiddenView.setInputType( InputType.TYPE_NULL );
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }
    
    
    private void showSoftKeyboard()
    {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,  InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
    
    private void showSortButtonBar()
    {
    	// The bar may be missing from the layout, so both show and hide check for null and record
    	// the state in sortButtonBarVisible.
    	if(null != sortButtonBarlayout)
    	{
			sortButtonBarlayout.setAnimation(IMAnimationHelper.fadeInButtonBar((this.getApplicationContext())));
			sortButtonBarlayout.setVisibility(View.VISIBLE);
			sortButtonBarVisible = true;
    	}
    }
    
    private void hideSortButtonBar()
    {
    	if(null != sortButtonBarlayout)
    	{
    		sortButtonBarlayout.setAnimation(IMAnimationHelper.fadeInButtonBar((this.getApplicationContext())));
    		sortButtonBarlayout.setVisibility(View.GONE);
    		sortButtonBarVisible = false;
    	}
    }
    
    private void callProductSearchFromAdvert(String sku)
    {
	  	// Passes the SKU and the group name as extras for SearchGroup.
	  	Intent intent = new Intent(this, SearchGroup.class);
		intent.putExtra("sku", sku);
		intent.putExtra("tabbargroupname", "SearchGroup");
		startActivityForResult(intent, 0);
    }
    
	/**
	 * Diese Funktion aktiviert/deaktiviert die erweiterten Suchoptionen 
	 */
	private void toggleSearchSettingsView( Boolean state )
	{
		// On the first flipper page the sort bar is hidden. On the second page it is shown only
		// when there are results.
		if( flipper.getCurrentView().getId() == R.id.first )	
		{	hideSortButtonBar();
		}else if((supplierProductsList != null) && (supplierProductsList.size() > 0))
		{	
			showSortButtonBar(); 
		}
		
		if( state  ) 
		{
			flipper.setInAnimation(IMAnimationHelper.inFromUpper());
		    flipper.setOutAnimation(IMAnimationHelper.outToBottom());
		    flipper.showPrevious();
			this.toggleSearchButton.setImageResource(R.drawable.white_arrow_down);
			this.showSearchSettings =  false;
		}
		else 
		{
	    	flipper.setInAnimation(IMAnimationHelper.inFromBottom());
	    	flipper.setOutAnimation(IMAnimationHelper.outToUpper());
	        flipper.showNext();
			this.toggleSearchButton.setImageResource(R.drawable.white_arrow_up);
			this.showSearchSettings = true;
		} 
		// Adverts
		adImageSwitcherId = ((TextView) findViewById( R.id.advertTextViewSupplies));
		advertImageView = ((IMImageView) findViewById(R.id.advertImageViewSupplies));
		if(adImageSwitcherId != null && advertImageView != null)
		{
			advertImageView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v)
				{
					callProductSearchFromAdvert(adImageSwitcherId.getText().toString());
					
				}
				
			});
			
		}
		
	}

	private void setSelectedFilterButton()
	{
		  
        // This adapter is separate from the one on the list view. The sort changes
        // supplierProductsList in place, and runSearch notifies the list view's adapter after this
        // returns.
        SuppliesSearchListAdapter productListAdapter = new SuppliesSearchListAdapter(this, this, this);
        
			// Only one branch runs, because each branch keeps SELECTED_BUTTON_INDEX at its own
			// value. The arrow and the order both follow SORT_FLAG, with true giving order 1 and
			// an up arrow.
			if(SELECTED_BUTTON_INDEX == 0){
			    resetOrderButtons(true, false, false);
			    if(SORT_FLAG)
			    	productSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0 , R.drawable.sort_arrow_up , 0);
			    else
			    	productSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0 , R.drawable.sort_arrow_down, 0 );
				   
			    int order = 0;
			    if(SORT_FLAG)
			    	order = 1;
			       SELECTED_BUTTON_INDEX = 0;
			    performSort(IMConstants.SortOrderSearchResult.SORT_BY_PRODUCT, supplierProductsList, productListAdapter, order);
			 }
			 
			 if(SELECTED_BUTTON_INDEX == 1){
				 resetOrderButtons(false, true, false);
				 if(SORT_FLAG)
				    	descriptionSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0 ,  R.drawable.sort_arrow_up , 0);
				 else
					 descriptionSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0 ,  R.drawable.sort_arrow_down , 0);
				 
				 int order = 0;
				 if(SORT_FLAG)
				    	order = 1;
				 SELECTED_BUTTON_INDEX = 1;
				 performSort(IMConstants.SortOrderSearchResult.SORT_BY_DESCRIPTION, supplierProductsList, productListAdapter, order);
			}
			
			if(SELECTED_BUTTON_INDEX == 2){
				 resetOrderButtons(false, false, true);
				 if(SORT_FLAG)
				    	typeSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0 ,  R.drawable.sort_arrow_up , 0);
				 else
					 typeSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0 ,  R.drawable.sort_arrow_down , 0);
				 
				 int order = 0;
				 if(SORT_FLAG)
				    	order = 1;
				 SELECTED_BUTTON_INDEX = 2;
				 performSort(IMConstants.SortOrderSearchResult.SORT_BY_TYPE, supplierProductsList, productListAdapter, order);
			}
			
	}
	
	private void runSearch()
	{
        // The list is cleared and a new adapter is attached before the request, so old results
        // disappear while the search runs.
        SuppliesSearchListAdapter productListAdapter = new SuppliesSearchListAdapter(this, this, this);
        supplierProductsList = new ArrayList<SuppliesProduct>();
        lvsearchproductdetail.setAdapter(productListAdapter);
		showProgressDialog();
		String	queryStr = suchfeld.getText().toString().trim();
		String manufacturer = wheelManufacturerAdapter.selectedValue();
		
		// Until a sort button has been tapped, the column is chosen from the manufacturer. A real
		// manufacturer sorts by product, and "-" sorts by description.
		if(!SORT_BYUSER)
		{
			SORT_BYUSER = false;
			if(!manufacturer.trim().equals("-"))
			 	SELECTED_BUTTON_INDEX = 0;
			else
				SELECTED_BUTTON_INDEX = 1;
		}
		
		// "-" stands for no manufacturer, so the search is sent with an empty manufacturer.
		if("-".equals(manufacturer.trim())) manufacturer = "";
		
		IMService.sharedInstance().searchSuppliesProductList(
				queryStr, 
				manufacturer,
				new IMFetchArrayDelegate()
				{
					public void fetchSuccessWithArrayList(ArrayList products) 
					{
						SuppliesSearchListAdapter suppliesListAdapter = (SuppliesSearchListAdapter) lvsearchproductdetail.getAdapter();
						dismissProgressDialog();
						showSortButtonBar();
						//number of items
				        ArrayList<SuppliesProduct> copyArray = new ArrayList<SuppliesProduct>();
				        if(products.size()>0)
				        {
					        // Indices 0 through 100 pass the check, so at most 101 products are
					        // kept. Example: 250 results become 101.
					        int LIMIT_SIZE = 100;
					        for(int i=0;i<products.size(); i++)
							{
								if(i <= LIMIT_SIZE)
								{	
								  copyArray.add((SuppliesProduct)products.get(i));
								}
								
							}
					        SuppliesActivitySearch.this.supplierProductsList=copyArray;
				        }
				        else
				        	supplierProductsList=products;
				        // now show based on last used order
				        setSelectedFilterButton();
				        
						suppliesListAdapter.notifyDataSetChanged();
					};

					public void fetchFailed()
					{
						dismissProgressDialog();
						// supplierProductsList was set to a new empty list at the start of
						// runSearch, so this shows the no-results message unless a success reply
						// already filled it.
						if(supplierProductsList.size() == 0)
							showMessageShort(getResources().getString(R.string.searchView_noresults));
					}
				}
		);
	}

	private class ShowAdvertsHandler extends Handler 
	{
        public void handleMessage(Message msg) 
        {
        	updateAdvertismentBanner();
        }
        
        /**
         * Removing the pending what-0 message first keeps one tick queued at a time, even when
         * several callers start the loop.
         */
        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }
	
	/**
	 * Diese Funktion sortiert die Produktliste
	 * 
	 * @param products
	 * @return Die sortierte Liste
	 */
	public ArrayList<SuppliesProduct> performSort(IMConstants.SortOrderSearchResult sortby, ArrayList<SuppliesProduct> products, SuppliesSearchListAdapter listAdapter, int order )
	{	
		// Sorts the given list in place with IMSuppliesComparator using the given order, and
		// returns the same list. An unlisted sort key leaves it unchanged but still notifies the
		// adapter.
		switch( sortby )
		{
		case SORT_BY_PRODUCT:		
			Collections.sort( products, new IMSuppliesComparator( order, IMConstants.SortOrderSearchResult.SORT_BY_PRODUCT ) );
			break;
		case SORT_BY_DESCRIPTION:
			Collections.sort( products, new IMSuppliesComparator( order, IMConstants.SortOrderSearchResult.SORT_BY_DESCRIPTION ) );	
			break;
		case SORT_BY_TYPE:		
			Collections.sort( products, new IMSuppliesComparator( order, IMConstants.SortOrderSearchResult.SORT_BY_TYPE ) );
			break;	
		default:
			break;
		}

		listAdapter.notifyDataSetChanged();
		
		return products;
	}
	
	/**
	 * Diese Funktion resettet alle Sort-Buttons
	 */
	private void resetOrderButtons( boolean product, boolean description, boolean type )
	{
		// A true flag keeps that button's arrow. Each false flag removes the drawables from its
		// button if the button exists.
		if( !product && (this.productSortButton != null) )
		{
			this.productSortButton.setCompoundDrawablesWithIntrinsicBounds( 0,0,0,0 );
		}
		
		if( !description && (this.descriptionSortButton != null) )
		{
			this.descriptionSortButton.setCompoundDrawablesWithIntrinsicBounds( 0,0,0,0 );
		}

		if( !type && (this.typeSortButton != null) )
		{
			this.typeSortButton.setCompoundDrawablesWithIntrinsicBounds( 0,0,0,0 );
		}
	}
	
	/**
	 * Diese Funktion resettet alle Sort-Buttons
	 */
	private void resetTypeButton( boolean product, boolean description, boolean type )
	{
		
		if( !product && (this.productSortButton != null) )
		{
			this.productSortButton.setCompoundDrawablesWithIntrinsicBounds( 0,0,0,0 );
		}
		
		if( !description && (this.descriptionSortButton != null) )
		{
			this.descriptionSortButton.setCompoundDrawablesWithIntrinsicBounds( 0,0,0,0 );
		}

		if( !type && (this.typeSortButton != null) )
		{
			this.typeSortButton.setCompoundDrawablesWithIntrinsicBounds( 0,0,0,0 );
		}
		
		
	}
	
	

	 
	private void showSuppliesProducts( ArrayList products )
	{
		// Sends currentProduct, which onItemClick sets before the fetch, as the "supplies" extra.
		Intent intent = new Intent(this, CampaignsProductsListActivity.class);
		intent.putExtra( "supplies", currentProduct );
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		getAdverts();
		updateAdvertismentBanner();
		hideSoftKeyboard();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Stops the advert rotation while the screen is hidden; onStart starts it again.
		showAdvertsHandler.removeMessages(0);
	}
	
	@Override
	public void onBackPressed()
	{

		super.onBackPressed();
		finish();
	}
	
		
	@Override
	public int getCount() {
		// Backs the data source interface. supplierProductsList is null before the first search.
		return supplierProductsList.size();
	}
	@Override
	public SuppliesProduct getItem( int i ) {
		return supplierProductsList.get( i );
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Only the manufacturer wheel registers this listener, so the adapter view is always that
		// HorizontalListView.
		activateWheelSearch( (HorizontalListView) adapterView );
		return true;
	}
	
	void activateWheelSearch( final HorizontalListView listView ) {


		// Shows the overlay for typing a manufacturer and hides the normal search field until OK
		// is pressed.
		final LinearLayout transparentOverlayView = (LinearLayout)findViewById(R.id.SearchViewOptionsTransLayer);
		final LinearLayout searchFieldContainer = (LinearLayout)findViewById(R.id.SuchfeldContainer);
		transparentOverlayView.setVisibility(View.VISIBLE);
		searchFieldContainer.setVisibility(View.GONE);

		final View views[] = { wheelManufacturer };

		// Fixes each wheel container at its measured height, so the container keeps its size while
		// the views around it change.
		for (View v : views) {
			RelativeLayout wheelContainer = (RelativeLayout) v.getParent();
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) wheelContainer.getLayoutParams();
			p.height = wheelContainer.getMeasuredHeight();
			wheelContainer.setLayoutParams(p);
		}

		int overlayOffset = 0;
		// overlayOffset ends as the height of the container of the wheel that was pressed.
		// Containers before it are hidden. With the single manufacturer wheel, the loop breaks at
		// once and the overlay sits one wheel height below the top.
		for (View v : views) {
			RelativeLayout wheelContainer = (RelativeLayout) v.getParent();

			overlayOffset = wheelContainer.getMeasuredHeight();

			if(v==listView) break;

			wheelContainer.setVisibility(View.GONE);
		}

		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
        overlayParams.setMargins(0, overlayOffset, 0, 0);
		transparentOverlayView.setLayoutParams(overlayParams);

		final EditText searchTerm = (EditText)transparentOverlayView.findViewById(R.id.SearchViewOptionsPopupTextView);
		searchTerm.requestFocus();
		searchTerm.setText("");
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Each change scrolls the wheel to the first manufacturer whose name starts with
				// the typed text. When nothing matches, the wheel stays where it is.
				String text = searchTerm.getText().toString();

				WheelAdapter wheelAdapter = (WheelAdapter)listView.getAdapter();
				int i = wheelAdapter.indexForNearestGroupWithText(text);

				if(i!=-1) {
					listView.scrollToIndex(i);
				}


			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};


		searchTerm.addTextChangedListener(textWatcher);


		Button wheelPopupButton = (Button)findViewById(R.id.WheelPopupOKButton);
		wheelPopupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deactivateWheelSearch();
				hideSoftKeyboard();
			}

			void deactivateWheelSearch() {
				// Removing the watcher stops the text field from scrolling the wheel after the
				// overlay closes. All wheel containers are shown again.
				searchTerm.removeTextChangedListener(textWatcher);
				transparentOverlayView.setVisibility(View.GONE);
				searchFieldContainer.setVisibility(View.VISIBLE);
				for ( View v : views ) {
					RelativeLayout wheelContainer = (RelativeLayout) v.getParent();
					wheelContainer.setVisibility(View.VISIBLE);
				}

			}
		});

	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, final int i, final long l) {
		// Stores the tapped product before the fetch, because showSuppliesProducts reads
		// currentProduct. The progress dialog is dismissed on both success and failure.
		if(getItem(i)==null)
			return;
		// Show the new Product
		final SuppliesProduct product = getItem(i);
		currentProduct = product;
		showProgressDialog();
		IMService.sharedInstance().fetchSuppliesForProduct(product, new IMNoParametersDelegate(){
			@Override
			public void onSuccessIMNoParametersDelegate() {
				showSuppliesProducts( IMApplication.sharedInstance().getProductsList() );
				dismissProgressDialog();
			}

			@Override
			public void onFailureIMNoParametersDelegate() {
				dismissProgressDialog();
			}
		});

	}
	// ========================================================================
	// Adapter:

	class WheelAdapter extends BaseAdapter implements OnItemSelectedListener {

		int groupType;
		ArrayList<Manufacturer> content;
		/**
		 * The value is -1 until setContent sets it to 0, and returns to -1 in onNothingSelected.
		 */
		int selectedPosition = -1;

		public WheelAdapter( int aGroupType ) {
			this.groupType = aGroupType;
			content = new ArrayList<Manufacturer>();
		}

		/**
		 * A null content or no selection (selectedPosition -1, before setContent or after
		 * onNothingSelected) gives "". Otherwise this returns the name at selectedPosition.
		 */
		public String selectedValue() {
			// With no selection, this returns an empty string, which runSearch then sends as the
			// manufacturer.
			if ( content==null || selectedPosition < 0 ) {
				return "";
			}
			
			Manufacturer man = content.get(selectedPosition);
			return man.getName();
		}

		public void setContent( ArrayList newContent ) {
			content = newContent;
			// New content always starts with the first entry selected.
			selectedPosition = 0;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return content.size();
		}

		@Override
		public Object getItem(int i) {
			return content.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View retval = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_wheel_item, null);
			TextView title = (TextView)retval.findViewById(android.support.v4.R.id.title);
			Manufacturer manufacturer = content.get(i);
			title.setText( manufacturer.getName() );
			return retval;
		}

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

			// Positions outside content are ignored. The arrow is shown only away from index 0,
			// where the arrow click would scroll back to.
			if (i < content.size() ) {
				Manufacturer manufacturer = content.get(i);
				this.selectedPosition = i;
				SuppliesActivitySearch.this.wheelArrowManufacturer.setVisibility( (i>0)?View.VISIBLE:View.GONE );
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			this.selectedPosition = -1;
		}

		public int indexForNearestGroupWithText(String text)
		{
			int nearestIndex = -1;
			int i = 0;
			// The match is a case-insensitive prefix match, and the first match wins. Example:
			// with names "-", "Alpha" and "Beta", the text "b" returns 2, and "x" returns -1.
			text = text.toLowerCase();
			for (Manufacturer manufacturer : content)
			{
				String name = manufacturer.getName().toLowerCase();
				if(name.startsWith(text))
				{
					nearestIndex = i;
					break;
				}
				i++;
			}
			
			return nearestIndex;
		}

	}
}
