/*
 * Lists the products attached to an accessory, sorts them by relevancy, description or price, and
 * opens a tapped product's details inside the tab group named by the "tabbargroupname" extra.
 * onStart fills the list. For environment types "E" and "L" it runs a remote search on the joined
 * group3 values, then a price and availability refresh. For "D" it takes the accessory's own
 * products. The activity is the adapter's data source through getCount and getItem over
 * productsList. Each load also stores the list in the application's shared holder, which the sort
 * buttons sort in place. Dialogs and back navigation go through the chosen group's static
 * activity.
 */
package de.sysavel.IMOrder.ui.product;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.ScannerGroup;
import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMConstants;
import de.sysavel.IMOrder.common.IMListActivity;
import de.sysavel.IMOrder.entities.Accessory;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.model.IMNoParametersDelegate;
import de.sysavel.IMOrder.model.IMSearchDelegate;
import de.sysavel.IMOrder.model.IMSearchPredicate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.basket.BasketGroup;
import de.sysavel.IMOrder.ui.search.IMDescriptionComparator;
import de.sysavel.IMOrder.ui.search.IMPriceComparator;
import de.sysavel.IMOrder.ui.search.IMRelevancyComparator;
import de.sysavel.IMOrder.ui.search.IProductListDataSource;
import de.sysavel.IMOrder.ui.search.ProductListAdapter;
import de.sysavel.IMOrder.ui.search.SearchGroup;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.Collections;

public class AccessoryProductsListActivty extends IMListActivity implements IProductListDataSource, AdapterView.OnItemClickListener{

	/**
	 * Progress dialog of the running search; showProgressDialogTab creates it anew each time and
	 * the search callbacks dismiss it.
	 */
	ProgressDialog Dialog;
	Button btnback;		
	ListView lvaccessoryproduct;
	/**
	 * Backing data for getCount and getItem; onCreate starts it as an empty list, so the list view
	 * shows no rows until onStart supplies products.
	 */
	ArrayList<Product> productsList = null;
	ProductListAdapter productListAdapter = null;
	TextView header=null;
	private Button descriptionSortButton;
    private Button relevancySortButton;
    private Button priceSortButton;
    /**
     * Sort direction shared by all three sort buttons; pressing the same button twice flips it,
     * while switching to another button keeps it.
     */
    public Boolean SORT_FLAG = true;
    /**
     * Which sort button is active: 0 relevancy, 1 description, 2 price. It starts at 0, so the
     * first press on the relevancy button flips SORT_FLAG from true to false and sorts with order
     * -1.
     */
    public int SELECTED_BUTTON_INDEX = 0;   
    /**
     * Names the tab group hosting this activity; "SearchGroup" and "BasketGroup" select those
     * groups and any other value falls back to ScannerGroup. It must be present in the extras,
     * since equals is called on it.
     */
    String tabbargroupname=null;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accessory_products_list_view);
		
		Bundle extras = getIntent().getExtras();
		tabbargroupname = extras.getString("tabbargroupname");
		// The accessory read here is not used in onCreate; onStart reads the extras again and
		// loads from them.
		Accessory accessory = (Accessory) extras.getSerializable("accessory");
		
		lvaccessoryproduct = (ListView) findViewById(R.id.lvcampaignsproduct);
		lvaccessoryproduct.setOnItemClickListener(this);

		relevancySortButton = (Button) findViewById(R.id.RelevancySortButton);
		relevancySortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pressing the same button again reverses the direction; otherwise the current
				// direction carries over to this sort key.
				if (SELECTED_BUTTON_INDEX == 0) {
					SORT_FLAG = ! SORT_FLAG;
				}
				// Example: SORT_FLAG true gives order 1 and the up arrow, false gives -1 and the
				// down arrow.
				int order = SORT_FLAG ? 1 : -1;
				SELECTED_BUTTON_INDEX = 0;					
				ProductListAdapter productListAdapter = (ProductListAdapter)lvaccessoryproduct.getAdapter();
				// Sorts the list kept in the application's shared holder, which a load from
				// onStart stored; nothing happens while that holder has no list.
				ArrayList<Product> products = IMApplication.sharedInstance().getProductsList();
				if (products != null) {
					// Clears the arrows of the other two buttons; this button's arrow is set just
					// below.
					resetOrderButtons(true, false, false);
					performSort(IMConstants.SortOrderSearchResult.SORT_BY_RELEVANCY, products, productListAdapter, order);
					if(order==1) relevancySortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_up, 0); else relevancySortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_down, 0);					
					productListAdapter.notifyDataSetChanged();					
				}
			}
		});

		descriptionSortButton = (Button) findViewById(R.id.DescriptionSortButton);
		descriptionSortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SELECTED_BUTTON_INDEX == 1) {
					SORT_FLAG = ! SORT_FLAG;
				}
				// Description passes -1 to its comparator when SORT_FLAG is true and 0 when false,
				// showing the up arrow for -1 and the down arrow for 0.
				int order = SORT_FLAG ? -1 : 0;
				SELECTED_BUTTON_INDEX = 1;  
				ProductListAdapter productListAdapter = (ProductListAdapter)lvaccessoryproduct.getAdapter();
				ArrayList<Product> products = IMApplication.sharedInstance().getProductsList();
				if (products != null) {
					resetOrderButtons(false, true, false);
					performSort(IMConstants.SortOrderSearchResult.SORT_BY_DESCRIPTION, products, productListAdapter, order);
					if(order==-1) descriptionSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_up, 0); else descriptionSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_down, 0);					
					productListAdapter.notifyDataSetChanged();					
				}
			}
		});

		priceSortButton = (Button) findViewById(R.id.PriceSortButton);
		priceSortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SELECTED_BUTTON_INDEX == 2) {
					SORT_FLAG = ! SORT_FLAG;
				}
				// Same pairing as relevancy: order 1 with the up arrow, -1 with the down arrow.
				int order = SORT_FLAG ? 1 : -1;
				SELECTED_BUTTON_INDEX = 2;  
				ProductListAdapter productListAdapter = (ProductListAdapter)lvaccessoryproduct.getAdapter();
				ArrayList<Product> products = IMApplication.sharedInstance().getProductsList();
				if (products != null) {
					resetOrderButtons(false, false, true);
					performSort(IMConstants.SortOrderSearchResult.SORT_BY_PRICE, products, productListAdapter, order);
					if(order==1) priceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_up, 0); else priceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_down, 0);					
					productListAdapter.notifyDataSetChanged();					
				}
			}
		});
		
	    // The activity is passed as data source and click target, so rows come from getCount and
	    // getItem over productsList.
	    productListAdapter = new ProductListAdapter(this,this,this); 
	    productsList = new ArrayList<Product>(); 	   
	    lvaccessoryproduct.setAdapter(productListAdapter);
	    
	    btnback = (Button) findViewById(R.id.btnback);
	    btnback.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {	    		
	    		// Returns to the previous screen of the hosting group, with the same routing as
	    		// onBackPressed.
	    		if (tabbargroupname.equals("SearchGroup")) {
	    			SearchGroup.group.back();
	    	    }
	    	    else if(tabbargroupname.equals("BasketGroup"))
	    		{
	    	    	BasketGroup.group.back();
	    		}else 
	    		{
	    			ScannerGroup.group.back();
	    		}
	    	}
	    });
	    
  		// Reports the screen view under the previous screen's path plus this screen's name, then
  		// sets the path so the next screen builds on "ProductAccessoriesSearchList".
  		WBCallManager.SendOnScreenView(IMApplication.path+"/ProductAccessoriesSearchList", "Product Accessories - search List", "view", null, "Product"); 
		IMApplication.path="ProductAccessoriesSearchList";
	}   
	    
    /**
     * Removes the arrow from each button whose flag is false; the button whose flag is true keeps
     * its drawable for the caller to set. The null checks let it run before the buttons are found.
     */
    private void resetOrderButtons (boolean enableRelevancy, boolean enableDescription, boolean enablePrice){
        // reset buttons
        if (!enablePrice) {
            if(priceSortButton != null)
              priceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (!enableDescription) {
            if(descriptionSortButton != null)
              descriptionSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (!enableRelevancy) {
            if(relevancySortButton != null)
              relevancySortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } 
  
    }

    /**
     * Reapplies the current key and direction to productsList and shows the matching arrow, using
     * the same order values as the sort buttons; it does not clear the other buttons' arrows.
     */
    private void setSelectedFilterButton() {
		ProductListAdapter productListAdapter = (ProductListAdapter)lvaccessoryproduct.getAdapter();
    	if(SELECTED_BUTTON_INDEX==0)    		
    	{    		
    		if(SORT_FLAG)
    			relevancySortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_up, 0); else relevancySortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_down, 0);
    		int order = SORT_FLAG ? 1 : -1;
    		performSort(IMConstants.SortOrderSearchResult.SORT_BY_RELEVANCY, productsList, productListAdapter, order);    		
    	}
    	
    	if(SELECTED_BUTTON_INDEX==1)
    	{
    		if(SORT_FLAG)
    			descriptionSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_up, 0); else descriptionSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_down, 0);
    		int order = SORT_FLAG ? -1 : 0; 
    		performSort(IMConstants.SortOrderSearchResult.SORT_BY_DESCRIPTION, productsList, productListAdapter, order);
    	}
    	if(SELECTED_BUTTON_INDEX==2)
    	{
    		if(SORT_FLAG)
    			priceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_up, 0); else priceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_down, 0);
    		int order = SORT_FLAG ? 1 : -1;
    		performSort(IMConstants.SortOrderSearchResult.SORT_BY_PRICE, productsList, productListAdapter, order);    		
    	}
    	
    	
	}

	/**
	 * Searches for the products named in skus, one page of up to 100 rows, with the page fixed at
	 * 1 whatever _page holds. The callbacks run later, so the header title and list change after
	 * onStart returns.
	 */
	private void runSearch(Accessory ac, int _page, String skus) {
		IMSearchPredicate predicate = new IMSearchPredicate();
		predicate.setText(skus);		
		predicate.setRowsPerPage(100);
		predicate.setPage(1);
		
		String environmentType=IMApplication.sharedInstance().getCountry().getEnvironmentType();
		// Only environment "L" marks the text as a SKU search; "E" leaves the search type unset.
		if(environmentType.equals("L"))
		{
			predicate.setSearchType("SKU");
		}
		
		showProgressDialogTab();
		IMService.sharedInstance().searchProducts(predicate, new IMSearchDelegate() {			
			@Override
			public void productSearchSuccessWithProducts(ArrayList<Product> products) {
				Dialog.dismiss();
				// The result replaces productsList and is also stored in the shared holder that
				// the sort buttons read.
				productsList=products;
				
				// Once results arrive, this overwrites the accessory name that onStart set with
				// the fixed accessories title.
				TextView header=(TextView)findViewById(R.id.header_title);
				header.setText(R.string.headerTitleAccessories);
				
				IMApplication.sharedInstance().setProductsList(productsList);
				
				productListAdapter.notifyDataSetChanged();
				Log.i(getClass().getName(), "Run PandA...");
				
				// refresh prices and availability of the found products
				IMService.sharedInstance().updateProductcallWithPandA(products, new IMNoParametersDelegate() {					
					public void onSuccessIMNoParametersDelegate() {
						Dialog.dismiss();
						
						productsList = IMApplication.sharedInstance().getProductsList();
						ProductListAdapter productListAdapter = (ProductListAdapter)lvaccessoryproduct.getAdapter();
						productListAdapter.notifyDataSetChanged();
						
						Log.i(getClass().getName(), "Update finished");
					}
					
					public void onFailureIMNoParametersDelegate() {
					}
				});
			}

			@Override
			public void productSearchFailed() {
				// On failure the list keeps whatever it held before, which is empty on a first
				// start.
				Log.i("# " + getClass().getName(), " runSearch failed");
				Dialog.dismiss();
			}			
		});
	}

	/**
	 * Runs on every start, so returning to this activity reloads the products and repeats the
	 * search for "E" and "L".
	 */
	@Override
	protected void onStart() {
		super.onStart();		
		Bundle extras = getIntent().getExtras();
		tabbargroupname = extras.getString("tabbargroupname");
		Accessory ac = (Accessory) extras.getSerializable("accessory");
		
		if(IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("E") || IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("L"))
		{
			ArrayList<Product> accessoryProducts =ac.getProducts();
			int i = 0;
			String skus = "";
			// Joins the group3 value of each product with ";" and no trailing separator: group3
			// values "A", "B", "C" give "A;B;C". An empty product list gives "" and still triggers
			// a search.
			for (final Product product : accessoryProducts) {
				if (i < accessoryProducts.size() -1) { 
					skus += product.getGroup3() + ";"; 
				}
				else {
				   skus += product.getGroup3();
				}
				i++;
			}
			
			runSearch(ac,1,skus);
		}
		// Environment "D" shows the accessory's products as they are, without a search or price
		// refresh.
		if(IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("D"))
		{
			productsList=ac.getProducts();
	    
			IMApplication.sharedInstance().setProductsList(productsList);
						
			productListAdapter.notifyDataSetChanged();
		}
		
		// Sets the header to the accessory name; for a search, the accessories title replaces it
		// when results come back.
		header=(TextView)findViewById(R.id.header_title);
		
		if(ac!=null)
		{
			header.setText(ac.getName());
		}
	}

	public void onBackPressed() {		
		if (tabbargroupname.equals("SearchGroup")) {
			SearchGroup.group.back();
	    }
	    else if(tabbargroupname.equals("BasketGroup"))
		{
	    	BasketGroup.group.back();
		}else 
		{
			ScannerGroup.group.back();
		}
	}

    /**
     * Sorts the given list in place with Collections.sort, which is stable, so equal items keep
     * their previous order. It then notifies the adapter and returns the same list. A sort key
     * without a case leaves the order unchanged but still notifies.
     */
    public ArrayList<Product> performSort(IMConstants.SortOrderSearchResult sortby, ArrayList<Product> products, ProductListAdapter productListAdapter, int order) {
    	switch (sortby) {
			case SORT_BY_PRICE:
				Collections.sort(products, new IMPriceComparator(order));
			break;
			
			case SORT_BY_RELEVANCY:
				Collections.sort(products, new IMRelevancyComparator(order));
			break;

			case SORT_BY_DESCRIPTION:
				Collections.sort(products, new IMDescriptionComparator(order));
			break;
		}
		
    	productListAdapter.notifyDataSetChanged();
		
		return products;
    	
    }

	/**
	 * Starts ProductDetailsActivity with FLAG_ACTIVITY_CLEAR_TOP inside the hosting group's local
	 * activity manager, under the id "Search", "Basket" or "Scanner". It then shows that
	 * activity's window in place of the group's current view. The tapped product and the group
	 * name travel as extras.
	 */
	private void showProductDetails (int _position)	{
    	if(tabbargroupname.equals("SearchGroup"))
	    {
    	Intent i = new Intent(this, ProductDetailsActivity.class);
		Product product = getItem(_position);
		i.putExtra("product", product);
		i.putExtra("tabbargroupname", tabbargroupname);
		View view = SearchGroup.group.getLocalActivityManager().startActivity("Search", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		SearchGroup.group.replaceView(view);
	    }
    	else if(tabbargroupname.equals("BasketGroup"))
    	{
    		Intent i = new Intent(this, ProductDetailsActivity.class);
    		Product product = getItem(_position);
    		i.putExtra("product", product);
    		i.putExtra("tabbargroupname", tabbargroupname);
    		View view = BasketGroup.group.getLocalActivityManager().startActivity("Basket", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
    		BasketGroup.group.replaceView(view);
    	}else 
    	{
    		Intent i = new Intent(this, ProductDetailsActivity.class);
    		Product product = getItem(_position);
    		i.putExtra("product", product);
    		i.putExtra("tabbargroupname", tabbargroupname);
    		View view = ScannerGroup.group.getLocalActivityManager().startActivity("Scanner", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
    		ScannerGroup.group.replaceView(view);
    	}
	}

	public int getCount() {
		return productsList.size();
	}

	public Product getItem(int i) {
		return productsList.get(i);
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		showProductDetails(position);
	}

	/**
	 * Builds a non-cancelable loading dialog on the hosting group activity rather than on this
	 * embedded activity, and keeps it in Dialog for the callbacks to dismiss.
	 */
	private void showProgressDialogTab() {
			if(tabbargroupname.equals("SearchGroup"))
		    {
		    	Dialog = new ProgressDialog(SearchGroup.group);
				Dialog.setCancelable(false);
				Dialog.setMessage(SearchGroup.group.getString(R.string.loading_wait));
				Dialog.show();	
		    }
			else if(tabbargroupname.equals("BasketGroup"))
			{
				Dialog = new ProgressDialog(BasketGroup.group);
				Dialog.setCancelable(false);
				Dialog.setMessage(BasketGroup.group.getString(R.string.loading_wait));
				Dialog.show();
			}else
			{
				Dialog = new ProgressDialog(ScannerGroup.group);
				Dialog.setCancelable(false);
				Dialog.setMessage(ScannerGroup.group.getString(R.string.loading_wait));
				Dialog.show();
			}
	}
	
}
