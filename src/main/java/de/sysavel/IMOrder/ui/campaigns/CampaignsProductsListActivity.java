/*
 * Lists the products for a campaign, or for a supplies product, with a bar of three sort buttons.
 * onStart reads the intent extras. For "campaign" it fetches the products, stores them both in
 * IMApplication and in this activity's list, shows the sort bar and re-applies the remembered
 * sort. For "supplies" it uses the list IMApplication already holds. SORT_FLAG and
 * SELECTED_BUTTON_INDEX are shared between the click handlers and setSelectedFilterButton:
 * clicking the already selected button flips the direction, while clicking another one keeps it. A
 * row click or the context menu opens ProductDetailsActivity.
 */
package de.sysavel.IMOrder.ui.campaigns;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMConstants;
import de.sysavel.IMOrder.common.IMListActivity;
import de.sysavel.IMOrder.entities.Campaign;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.entities.SuppliesProduct;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.helper.IMAnimationHelper;
import de.sysavel.IMOrder.ui.product.ProductDetailsActivity;
import de.sysavel.IMOrder.ui.search.IMDescriptionComparator;
import de.sysavel.IMOrder.ui.search.IMPriceComparator;
import de.sysavel.IMOrder.ui.search.IMRelevancyComparator;
import de.sysavel.IMOrder.ui.search.IProductListDataSource;
import de.sysavel.IMOrder.ui.search.ProductListAdapter;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.Collections;

public class CampaignsProductsListActivity extends IMListActivity implements
		IProductListDataSource, AdapterView.OnItemClickListener {
	ListView lvcampaignsproduct;
	ArrayList<Product> productsList = null;
	private ProductListAdapter productListAdapter;	
	private Button relevancySortButton;
	private Button descriptionSortButton;
	private Button priceSortButton;
	private LinearLayout sortButtonBarlayout;
	/**
	 * Set by showSortButtonBar and hideSortButtonBar to follow the bar's visibility.
	 */
	boolean sortButtonBarVisible = true;
	
	/**
	 * Sort direction, flipped by clicking the selected button again; SELECTED_BUTTON_INDEX is 0
	 * for relevancy, 1 for description and 2 for price. They start as relevancy with an up arrow.
	 */
	public Boolean SORT_FLAG  = true;
	public int SELECTED_BUTTON_INDEX = 0;
	
	/**
	 * @return the productsList
	 */
	public ArrayList<Product> getProductsList() {
		return productsList;
	}

	/**
	 * @param productsList
	 *            the productsList to set
	 */
	public void setProductsList(ArrayList<Product> productsList) {
		this.productsList = productsList;
	}
	
	/**
	 * Re-applies the remembered button and direction after a fetch, sorting the productsList field
	 * and setting that button's arrow; the other buttons' arrows are left as they are.
	 */
	private void setSelectedFilterButton(){
		final ProductListAdapter productListAdapter = (ProductListAdapter) lvcampaignsproduct
				.getAdapter();
		
		if (SELECTED_BUTTON_INDEX == 0) {			
			if (SORT_FLAG)
				relevancySortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.sort_arrow_up, 0);
			else
				relevancySortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.sort_arrow_down, 0);
			
			// Relevancy and price turn the flag into 1 (up arrow) or -1 (down arrow).
			int order = (SORT_FLAG ? 1 : -1);
			performSort(IMConstants.SortOrderSearchResult.SORT_BY_RELEVANCY,
					productsList, productListAdapter,order);
		}
		if (SELECTED_BUTTON_INDEX == 1) {
			if (SORT_FLAG)
				descriptionSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.sort_arrow_up, 0);
			else
				descriptionSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.sort_arrow_down, 0);	
			
			// Description uses -1 for the up arrow and 0 for the down arrow, the same mapping as
			// the description click handler, so arrow and order agree.
			int order = (SORT_FLAG ? -1 : 0);
			performSort(IMConstants.SortOrderSearchResult.SORT_BY_DESCRIPTION,
					productsList, productListAdapter,order);
		}
		if (SELECTED_BUTTON_INDEX == 2) {				
			if (SORT_FLAG)
				priceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.sort_arrow_up, 0);
			else
				priceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.sort_arrow_down, 0);
			
			int order = (SORT_FLAG ? 1 : -1);
			performSort(IMConstants.SortOrderSearchResult.SORT_BY_PRICE,
					productsList,productListAdapter,order);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.accessory_products_list_view);

		lvcampaignsproduct = (ListView) findViewById(R.id.lvcampaignsproduct);
		lvcampaignsproduct.setOnItemClickListener(this);
		productListAdapter = new ProductListAdapter(this,
				this, this);

		// Starts empty; getCount and getItem also cope with null after onBackPressed clears the
		// field.
		productsList = new ArrayList<Product>();
		lvcampaignsproduct.setAdapter(productListAdapter);
		
		sortButtonBarlayout = (LinearLayout) findViewById(R.id.SortButtonBar);				

		relevancySortButton = (Button) findViewById(R.id.RelevancySortButton);
		relevancySortButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				// The flag flips only when relevancy was already selected. For example, after
				// price descending (index 2, flag false) a relevancy click keeps the flag, so
				// order is -1 with a down arrow.
				if(SELECTED_BUTTON_INDEX==0){
					SORT_FLAG =  !SORT_FLAG;
				}				
				int order = (SORT_FLAG ? 1 : -1);
				// The index and flag are updated before the null check below, so they change even
				// when there is no list to sort.
				SELECTED_BUTTON_INDEX = 0;
				final ProductListAdapter productListAdapter = (ProductListAdapter) lvcampaignsproduct
						.getAdapter();
				
				// Sorts the list held by IMApplication, not the productsList field.
				ArrayList<Product> productsList = IMApplication.sharedInstance().getProductsList();
				if(productsList != null){
				// Clears the arrows on the other two buttons before this one gets its own.
				resetOrderButtons(true, false, false);

				performSort(IMConstants.SortOrderSearchResult.SORT_BY_RELEVANCY,
						productsList, productListAdapter, order);
				if (order == 1) {
					relevancySortButton
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.sort_arrow_up, 0);
				} else {
					relevancySortButton
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.sort_arrow_down, 0);
				}
				productListAdapter.notifyDataSetChanged();
				}
			}
		});

		descriptionSortButton = (Button) findViewById(R.id.DescriptionSortButton);
		descriptionSortButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(SELECTED_BUTTON_INDEX==1){
					SORT_FLAG = !SORT_FLAG;
				}					
				// With the flag true the order is -1 and the arrow points up; with it false the
				// order is 0 and the arrow points down.
				int order = (SORT_FLAG ? -1 : 0);
				
				SELECTED_BUTTON_INDEX = 1;
				final ProductListAdapter productListAdapter = (ProductListAdapter) lvcampaignsproduct
						.getAdapter();
				
				ArrayList<Product> productsList = IMApplication.sharedInstance().getProductsList();
				
				if(productsList != null){
					resetOrderButtons(false, true, false);
	
					performSort(IMConstants.SortOrderSearchResult.SORT_BY_DESCRIPTION,
							productsList, productListAdapter, order);
					if (order == -1) {
						descriptionSortButton
								.setCompoundDrawablesWithIntrinsicBounds(0, 0,
										R.drawable.sort_arrow_up, 0);
					} else {
						descriptionSortButton
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.sort_arrow_down, 0);
					}
					productListAdapter.notifyDataSetChanged();
				}
			}
		});

		priceSortButton = (Button) findViewById(R.id.PriceSortButton);
		priceSortButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(SELECTED_BUTTON_INDEX==2){
					SORT_FLAG =  !SORT_FLAG;
				}
				// Same mapping as relevancy: 1 gives an up arrow and -1 a down arrow.
				int order = (SORT_FLAG ? 1 : -1);
				SELECTED_BUTTON_INDEX = 2;
				final ProductListAdapter productListAdapter = (ProductListAdapter) lvcampaignsproduct
						.getAdapter();
				
				ArrayList<Product> productsList = IMApplication.sharedInstance().getProductsList();
				
				if(productsList != null){
				resetOrderButtons(false, false, true);

				performSort(IMConstants.SortOrderSearchResult.SORT_BY_PRICE, productsList,
						productListAdapter, order);
				if (order == 1) {
					priceSortButton.setCompoundDrawablesWithIntrinsicBounds(0,
							0, R.drawable.sort_arrow_up, 0);
				} else {
					priceSortButton.setCompoundDrawablesWithIntrinsicBounds(0,
							0, R.drawable.sort_arrow_down, 0);
				}
				productListAdapter.notifyDataSetChanged();
				}
			}
		});

		// Long-pressing a row reaches onContextItemSelected with that row's position.
		registerForContextMenu(lvcampaignsproduct);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		boolean result;

		switch (item.getItemId()) {
		// info.position is the adapter position of the long-pressed row.
		case R.id.menuCtxProductRowDetails:
			showProductDetails(info.position);
			result = true;
			break;
		default:
			// Menu items other than the details entry are passed to the superclass.
			result = super.onContextItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Cleared after the superclass call; getCount and getItem then return 0 and null.
		productsList = null;
		
		finish();
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		// Runs on every start, so returning from product details fetches the campaign products
		// again.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The two extras are checked separately; an intent carrying both would start the fetch
			// and also load the IMApplication list.
			if(extras.getSerializable("campaign") != null){
				Campaign campaign = (Campaign) extras.getSerializable("campaign");
				showProgressDialog();
				IMService.sharedInstance().fetchProductsForCampaign(campaign, new IMFetchArrayDelegate() {
					
					@Override
					public void fetchSuccessWithArrayList(ArrayList _products) {
						// Stored in IMApplication first because the sort button handlers read
						// their list from there.
						IMApplication.sharedInstance().setProductsList(_products);
						CampaignsProductsListActivity.this.setProductsList(_products);
						CampaignsProductsListActivity.this.dismissProgressDialog();
						// The bar is shown, then the remembered sort is applied (which already
						// notifies), then the adapter is notified again.
						showSortButtonBar();
						setSelectedFilterButton();
						productListAdapter.notifyDataSetChanged();
					}
		
					@Override
					public void fetchFailed() {
						CampaignsProductsListActivity.this.dismissProgressDialog();
						// On failure the bar is hidden and the list is left as it was.
						hideSortButtonBar();
					}
				});
				
				// The header is set right away, before the fetch completes.
				TextView headerTitle = (TextView) findViewById(R.id.header_title);
				if(campaign!=null){
					headerTitle.setText(campaign.getName());
				}
			}
			if(extras.getSerializable("supplies") != null){
				SuppliesProduct suppliesProduct = (SuppliesProduct) extras.getSerializable("supplies");
				if(suppliesProduct!=null){
					TextView headerTitle = (TextView) findViewById(R.id.header_title);
					headerTitle.setText(suppliesProduct.getModel());
				}
				// The supplies path does no fetch and no sort, and leaves the sort bar's
				// visibility unchanged.
				setProductsList(IMApplication.sharedInstance().getProductsList());
				productListAdapter.notifyDataSetChanged();
			}
		}
	}

	private void showProductDetails(int _position) {
		Intent i = new Intent(this, ProductDetailsActivity.class);
		// Returns null when the list has been cleared, and that null is then put as the "product"
		// extra.
		Product p = getItem(_position);
		i.putExtra("product", p);
		startActivityForResult(i, 0);
	}

	/**
	 * Sorts the given list in place with Collections.sort, which is stable, so equal products keep
	 * their order. It then notifies the adapter and returns the same list. sortOrder is handed
	 * unchanged to the chosen comparator.
	 */
	public ArrayList<Product> performSort(
			IMConstants.SortOrderSearchResult sortby,
			ArrayList<Product> productsList, ProductListAdapter productListAdapter, int sortOrder) {

		
		switch (sortby) {
			case SORT_BY_PRICE:
				Collections.sort(productsList, new IMPriceComparator(sortOrder));
				break;
	
			case SORT_BY_RELEVANCY:
				Collections.sort(productsList, new IMRelevancyComparator(sortOrder));
				break;
				
			case SORT_BY_DESCRIPTION:
				Collections.sort(productsList, new IMDescriptionComparator(sortOrder));
				break;
		}
		productListAdapter.notifyDataSetChanged();
		return productsList;
	}


	private void showSortButtonBar() {
		// show sort button bar
		if (sortButtonBarlayout != null) {
			sortButtonBarlayout.setAnimation(IMAnimationHelper
					.fadeInButtonBar(getApplicationContext()));
			sortButtonBarlayout.setVisibility(View.VISIBLE);
			sortButtonBarVisible = true;
		}
	}

	private void hideSortButtonBar() {
		// hide sort button bar
		if (sortButtonBarlayout != null) {
			sortButtonBarlayout.setAnimation(IMAnimationHelper
					.fadeInButtonBar(getApplicationContext()));
			// GONE also frees the bar's layout space.
			sortButtonBarlayout.setVisibility(View.GONE);
			sortButtonBarVisible = false;
		}
	}
	
	/**
	 * Each false flag clears that button's arrow; for example, (true, false, false) clears the
	 * price and description arrows and leaves relevancy alone.
	 */
	private void resetOrderButtons(boolean relevancy, boolean description, boolean price){
		if (!price && priceSortButton != null) {
			priceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		if (!description && descriptionSortButton != null) {
			descriptionSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		if (!relevancy && relevancySortButton != null) {
			relevancySortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}		
	}

	@Override
	public int getCount() {
		// Returns 0 before any data arrives and after onBackPressed sets the list to null.
		return productsList != null ? productsList.size() : 0;
	}

	@Override
	public Product getItem(int i) {
		return productsList != null ? productsList.get(i) : null;
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		showProductDetails(position);
	}
}
