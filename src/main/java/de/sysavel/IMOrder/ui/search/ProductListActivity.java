/*
 * Runs the product search screen. A ViewFlipper switches between the search field with its filter
 * toggles and the result list. A search builds an IMSearchPredicate from the search text and the
 * IMSearchOptions flags and passes it to IMService. The first page replaces the list, and later
 * pages of HITS_PER_PAGE are requested as the list is scrolled to its end. After each page
 * arrives, a PandA update call refreshes productsList from the list held by IMApplication, which
 * the sort buttons also re-sort in place. An advert banner rotates through a Handler. Dialogs and
 * navigation go through the SearchGroup, BasketGroup or ScannerGroup host, chosen by
 * tabbargroupname.
 */
package de.sysavel.IMOrder.ui.search;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.google.zxing.client.android.ScannerGroup;
import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMConstants;
import de.sysavel.IMOrder.common.IMListActivityWO;
import de.sysavel.IMOrder.common.IMSearchOptions;
import de.sysavel.IMOrder.entities.Advertisement;
import de.sysavel.IMOrder.entities.IMButtonConfig;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.entities.ProductGroup;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMNoParametersDelegate;
import de.sysavel.IMOrder.model.IMSearchDelegate;
import de.sysavel.IMOrder.model.IMSearchPredicate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.model.ProductGroups;
import de.sysavel.IMOrder.ui.basket.BasketGroup;
import de.sysavel.IMOrder.ui.helper.IMAnimationHelper;
import de.sysavel.IMOrder.ui.helper.IMImageView;
import de.sysavel.IMOrder.ui.helper.ImageLoader;
import de.sysavel.IMOrder.ui.login.GlobalLoginActivity;
import de.sysavel.IMOrder.ui.product.ProductDetailsActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

/**
 * Serves as its own list data source through getCount and getItem over productsList. It receives
 * fetched adverts through fetchSuccessWithArrayList and fetchFailed, and consumes long clicks on
 * items.
 */
@SuppressWarnings("rawtypes")
public class ProductListActivity extends IMListActivityWO implements IProductListDataSource, IMFetchArrayDelegate,
		AdapterView.OnItemLongClickListener {

	protected static final int CONTEXTMENU_DELETEITEM = 0;

	/**
	 * Static, so it is shared by every instance. It is reset to "value" on content change and on
	 * back in the scanner tab, and set to null when product details open in the scanner tab.
	 */
	public static String tabproduct="value";
	/**
	 * Holds the bundle from onCreate, later replaced by the one passed to onSaveInstanceState.
	 * Null means a fresh start: reloadData then resets the product groups, and onResume leaves
	 * IMApplication.path alone.
	 */
	private Bundle savedState;
	private EditText suchfeld;
	Button btnlogout;
	private Button searchButton;
	private ImageButton toggleSearchButton;
	private Button descriptionSortButton;
	private Button priceSortButton;
	private Button relevancySortButton;
	public final int SHOW_SORTBUTTON_BAR = 1;
	public final int HIDE_SORTBUTTON_BAR = 0;
	private ViewFlipper flipper;
	private ArrayList<Product> productsList = null;

	private TextView toggleLabel1;
	private ToggleButton toggleButton1;
	private TextView toggleLabel2;
	private ToggleButton toggleButton2;
	private TextView toggleLabel3;
	private ToggleButton toggleButton3;
	private TextView toggleLabel4;
	private ToggleButton toggleButton4;
	private TextView toggleLabel5;
	private ToggleButton toggleButton5;
	private TextView toggleLabel6;
	private ToggleButton toggleButton6;

	private Button wheelPopupHintButton;

	private LinearLayout wheelPopupHintContainer;

	/**
	 * Sort direction. It flips only when the already selected sort button is pressed again, and
	 * each button turns it into its own order value for performSort.
	 */
	public Boolean SORT_FLAG = true;

	/**
	 * Selected sort button: 0 is relevancy, 1 is description, 2 is price, as used by the click
	 * handlers and setSelectedFilterButton.
	 */
	public int SELECTED_BUTTON_INDEX = 0;

	public int SORT_STATE = 0;

	/**
	 * Tells toggleSearchSettingsView which way to flip next. True flips forward and then becomes
	 * false; false flips back to the first child and then becomes true.
	 */
	private Boolean showSearchSettings = true;

	private LinearLayout loadingIndicatorView = null;

	private LinearLayout sortButtonBarlayout;

	private TextView header;
	private LinearLayout adContainer = null;
	private IMImageView advertImageView = null;
	private TextView adImageSwitcherId = null;
	/**
	 * Index of the next advert the banner tick will show. It goes up after each shown advert and
	 * returns to 0 on any exception in the tick.
	 */
	private int advertIndex = 0;
	private ArrayList<Advertisement> advertisments = null;
	/**
	 * Created with the activity, so it posts its delayed banner ticks to the thread that
	 * constructs the activity.
	 */
	private ShowAdvertsHandler showAdvertsHandler = new ShowAdvertsHandler();
	/**
	 * Filter configurations built in initializeView. getGridType only counts over it, while
	 * findObjectForToggleButton pops it empty as the toggle slots are filled.
	 */
	private Stack<IMButtonConfig> filterButtonStack = null;
	private ImageLoader imageLoader;

	ProductGroups productGroups = null;
	/**
	 * Picks the host group for dialogs, back navigation and child activities. It starts as
	 * "SearchGroup" and onStart overwrites it from the intent extra, which gives null if extras
	 * exist but lack that key.
	 */
	String tabbargroupname="SearchGroup";

	public boolean isLoadingData() {
		return isLoadingData;
	}

	public void setLoadingData(boolean isLoadingData) {
		this.isLoadingData = isLoadingData;
	}

	/**
	 * Page of the last request. runSearch sets it to 1 and the scroll listener raises it by one
	 * before each follow-up page.
	 */
	int currentPage = 0;
	/**
	 * Total hit count reported after the last search. While it is 0, the scroll listener never
	 * requests more pages.
	 */
	int allresults = 0;
	/**
	 * Progress dialog created by showProgressDialogTab. The success and failure paths of runSearch
	 * dismiss it directly, so it must have been shown first.
	 */
	ProgressDialog Dialog;
	int HITS_PER_PAGE = 12;
	/**
	 * Starts true, so the scroll listener cannot request further pages until a search has cleared
	 * it.
	 */
	boolean isLoadingData = true;
	/**
	 * Mirrors the sort bar visibility, so the scroll listener only animates the bar when the state
	 * actually changes.
	 */
	boolean sortButtonBarVisible = true;

	/**
	 * Counts the stack entries whose name appears in the user's search filter list, matching each
	 * filter string once per entry. For example, filters {SEARCH_ONLY_NEW, SEARCH_ONLY_AVAILABLE}
	 * give 2. It must run before findObjectForToggleButton starts popping the stack. A null filter
	 * list adds nothing.
	 */
	public int getGridType() {
		int elements = 0;
		for (IMButtonConfig conf : filterButtonStack) {
			ArrayList<String> set = IMService.sharedInstance().getUser().getSearchFilters();
			if (set != null) {
				for (String imFilter : set) {
					if (imFilter.equals(conf.getName())) {
						elements++;
					}
				}
			}
		}
		return elements;
	}

	/**
	 * Steps the flipper back one child without checking which child is current, using the same
	 * animations as the closing branch of toggleSearchSettingsView. It does not change
	 * showSearchSettings.
	 */
	void hideSearchOptionsPanel() {
		flipper.setInAnimation(IMAnimationHelper.inFromUpper());
		flipper.setOutAnimation(IMAnimationHelper.outToBottom());
		flipper.showPrevious();
	}

	private void toggleSearchSettingsView(Boolean state) {
		// The branch is chosen from the child shown before the flip below, so the screen name
		// reported and the sort bar state belong to the view being left. The sort bar is only
		// shown when productsList holds results.
		if(flipper.getCurrentView().getId()==R.id.first){
			hideSortButtonBar();
			WBCallManager.SendOnScreenView(IMApplication.path+"/SearchScreen","Search Screen","view",null,"Search");
			IMApplication.path="SearchScreen";
			
		}else{
			WBCallManager.SendOnScreenView(IMApplication.path+"/SearchResults","Search Results","view",null,"Search");
			IMApplication.path="SearchResults";
			if (productsList!=null && productsList.size()>0) {
				showSortButtonBar();
			}
		}
		// A false state returns to the first child, and only if it is not already shown; a true
		// state advances one child.
		if (!state) {
			
			flipper.setInAnimation(IMAnimationHelper.inFromUpper());
			flipper.setOutAnimation(IMAnimationHelper.outToBottom());
			if(flipper.getCurrentView().getId()!=R.id.first){
				flipper.showPrevious();
			}
			showSearchSettings = true;
		} else {
			flipper.setInAnimation(IMAnimationHelper.inFromBottom());
			flipper.setOutAnimation(IMAnimationHelper.outToUpper());
			flipper.showNext();
			showSearchSettings = false;
		}

		// The advert views are looked up again after every flip. Tapping the banner starts a
		// search for the SKU shown in its label, which updateAdvertismentBanner and
		// fetchSuccessWithArrayList keep in step with the image.
		adImageSwitcherId = (TextView) findViewById(R.id.AdImageSwitcherIdL);
		advertImageView = (IMImageView) findViewById(R.id.AdImageSwitcherL);
		if (adImageSwitcherId != null && advertImageView != null) {
			advertImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					callProductSearchFromAdvert(adImageSwitcherId.getText().toString());
				}
			});
		}
	}

	/**
	 * Pops configs until one is both enabled and named in the user's filter list, and returns it.
	 * Every popped config that fails the test is lost, so each call moves further down the stack.
	 * It returns null when the stack runs empty, or when the user has no filter list, in which
	 * case the popped entry is dropped as well. Example with filters {SEARCH_ONLY_NEW,
	 * SEARCH_ONLY_LICENSE}: the first call discards AVAILABLE and PROMOTIONS and returns NEW; the
	 * second discards STOCKORORDER and returns LICENSE; the third discards DISCONTINUED and
	 * returns null.
	 */
	public IMButtonConfig findObjectForToggleButton() {
		IMButtonConfig config = null;
		if (filterButtonStack != null && !filterButtonStack.empty()) {
			config = filterButtonStack.pop();
			ArrayList<String> set = IMService.sharedInstance().getUser().getSearchFilters();
			if (set != null) {
				for (String filter : set) {
					if (filter.equals(config.getName()) && config.getEnabled()) {
						filterButtonStack.remove(config); // remove the current
														// object to avoid
														// duplicate entries
						return config;
					}
				}
			} else {
				return null;
			}
			// The recursion goes one level deeper for each rejected config, and the stack holds at
			// most six entries.
			config = this.findObjectForToggleButton();
		}

		return config;
	}

	/**
	 * Copies a toggle's checked state into the IMSearchOptions flag chosen by its Integer tag. The
	 * tags 1001 to 1006 match those pushed in initializeView, and any other tag changes nothing.
	 * The tag must have been set from a config, because the switch unboxes it.
	 */
	private final void findCallForToggleButton(ToggleButton button) {
		Integer value = (Integer) button.getTag();
		Boolean flag = button.isChecked();
		switch (value) {
		case 1001: {
			IMSearchOptions.sharedInstance().setOnlyStockOnOrder(flag);
		}
			break;
		case 1002: {
			IMSearchOptions.sharedInstance().setOnlyNewProducts(flag);
		}
			break;
		case 1003: {
			IMSearchOptions.sharedInstance().setOnlyAction(flag);
		}
			break;
		case 1004: {
			IMSearchOptions.sharedInstance().setOnlyAvailable(flag);
		}
			break;
		case 1005: {
			IMSearchOptions.sharedInstance().setOnlyLicense(flag);
		}
			break;
		case 1006: {
			IMSearchOptions.sharedInstance().setOnlyDiscontProducts(flag);
		}
			break;

		}
	}

	/**
	 * Re-applies the current sort state to productsList after a new search. It sets the arrow on
	 * the selected button from SORT_FLAG and sorts with that button's order values: relevancy 1 or
	 * 0, description -1 or 0, price 1 or -1. For example, index 2 with SORT_FLAG false sorts by
	 * price with order -1 and shows the down arrow.
	 */
	private void setSelectedFilterButton() {
		final ProductListAdapter productListAdapter = (ProductListAdapter) getListAdapter();
		if (SELECTED_BUTTON_INDEX == 0) {
			if (SORT_FLAG) {
				relevancySortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_up, 0);
			} else {
				relevancySortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_down, 0);
			}

			final int order = SORT_FLAG ? 1 : 0;
			performSort(IMConstants.SortOrderSearchResult.SORT_BY_RELEVANCY, productsList, productListAdapter, order);
		}
		if (SELECTED_BUTTON_INDEX == 1) {
			if (SORT_FLAG) {
				descriptionSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_up, 0);
			} else {
				descriptionSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_down, 0);
			}

			final int order = SORT_FLAG ? -1 : 0;
			performSort(IMConstants.SortOrderSearchResult.SORT_BY_DESCRIPTION, productsList, productListAdapter, order);
		}
		if (SELECTED_BUTTON_INDEX == 2) {
			if (SORT_FLAG) {
				priceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_up, 0);
			} else {
				priceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_down, 0);
			}

			final int order = SORT_FLAG ? 1 : -1;
			performSort(IMConstants.SortOrderSearchResult.SORT_BY_PRICE, productsList, productListAdapter, order);
		}
	}

	/**
	 * Fills slots 5 and 6 in the same way as slots 1 to 4. It must run after
	 * initFilterToggles1to4, because both draw from the same stack in slot order.
	 */
	void initFilterToggles5to6() {
		{
			LinearLayout lltoggle5 = (LinearLayout) findViewById(R.id.lltoggle5);
			lltoggle5.setVisibility(View.GONE);

			toggleLabel5 = (TextView) findViewById(R.id.toggleLabel5);
			toggleLabel5.setVisibility(View.GONE);

			toggleButton5 = (ToggleButton) findViewById(R.id.toggleButton5);
			toggleButton5.setVisibility(View.GONE);

			// A null result leaves this slot's row, label and button hidden. The click listener is
			// still attached, but a hidden button cannot be tapped.
			IMButtonConfig config5 = findObjectForToggleButton();
			if (config5 != null && config5.getEnabled()) {
				toggleButton5.setTag(config5.getTag());
				toggleButton5.setVisibility(View.VISIBLE);
				toggleLabel5.setText(config5.getLabeltext());
				toggleLabel5.setVisibility(View.VISIBLE);
				lltoggle5.setVisibility(View.VISIBLE);
			}

			toggleButton5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					findCallForToggleButton(ProductListActivity.this.toggleButton5);
				}
			});
		}

		{
			LinearLayout lltoggle6 = (LinearLayout) findViewById(R.id.lltoggle6);
			lltoggle6.setVisibility(View.GONE);

			toggleLabel6 = (TextView) findViewById(R.id.toggleLabel6);
			toggleLabel6.setVisibility(View.GONE);

			toggleButton6 = (ToggleButton) findViewById(R.id.toggleButton6);
			toggleButton6.setVisibility(View.GONE);

			IMButtonConfig config6 = findObjectForToggleButton();
			if (config6 != null && config6.getEnabled()) {
				toggleButton6.setTag(config6.getTag());
				toggleButton6.setVisibility(View.VISIBLE);
				toggleLabel6.setText(config6.getLabeltext());
				toggleLabel6.setVisibility(View.VISIBLE);
				lltoggle6.setVisibility(View.VISIBLE);
			}

			toggleButton6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					findCallForToggleButton(ProductListActivity.this.toggleButton6);
				}
			});
		}
	}

	/**
	 * For each of slots 1 to 4, it hides the row, label and button, then takes the next matching
	 * config from the stack. When a config is found, it shows the slot with that config's label
	 * and tag. Slots are filled top to bottom, so the unused slots at the end stay hidden.
	 */
	void initFilterToggles1to4() {
		{
			LinearLayout lltoggle1 = (LinearLayout) findViewById(R.id.lltoggle1);
			lltoggle1.setVisibility(View.GONE);

			toggleLabel1 = (TextView) findViewById(R.id.toggleLabel1);
			toggleLabel1.setVisibility(View.GONE);

			toggleButton1 = (ToggleButton) findViewById(R.id.toggleButton1);
			toggleButton1.setVisibility(View.GONE);

			// This is the first pop, so slot 1 receives the highest enabled filter in the stack.
			IMButtonConfig config1 = findObjectForToggleButton();
			if (config1 != null && config1.getEnabled()) {
				toggleButton1.setTag(config1.getTag());
				toggleButton1.setVisibility(View.VISIBLE);
				toggleLabel1.setVisibility(View.VISIBLE);
				toggleLabel1.setText(config1.getLabeltext());
				lltoggle1.setVisibility(View.VISIBLE);
			}

			toggleButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					findCallForToggleButton(ProductListActivity.this.toggleButton1);
				}
			});
		}

		{
			LinearLayout lltoggle2 = (LinearLayout) findViewById(R.id.lltoggle2);
			lltoggle2.setVisibility(View.GONE);

			toggleLabel2 = (TextView) findViewById(R.id.toggleLabel2);
			toggleLabel2.setVisibility(View.GONE);

			toggleButton2 = (ToggleButton) findViewById(R.id.toggleButton2);
			toggleButton2.setVisibility(View.GONE);

			IMButtonConfig config2 = findObjectForToggleButton();
			if (config2 != null && config2.getEnabled()) {
				toggleButton2.setTag(config2.getTag());
				toggleButton2.setVisibility(View.VISIBLE);
				toggleLabel2.setVisibility(View.VISIBLE);
				toggleLabel2.setText(config2.getLabeltext());
				lltoggle2.setVisibility(View.VISIBLE);
			}

			toggleButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					findCallForToggleButton(ProductListActivity.this.toggleButton2);
				}
			});
		}

		{
			LinearLayout lltoggle3 = (LinearLayout) findViewById(R.id.lltoggle3);
			lltoggle3.setVisibility(View.GONE);

			toggleLabel3 = (TextView) findViewById(R.id.toggleLabel3);
			toggleLabel3.setVisibility(View.GONE);

			toggleButton3 = (ToggleButton) findViewById(R.id.toggleButton3);
			toggleButton3.setVisibility(View.GONE);

			IMButtonConfig config3 = findObjectForToggleButton();
			if (config3 != null && config3.getEnabled()) {
				toggleButton3.setTag(config3.getTag());
				toggleButton3.setVisibility(View.VISIBLE);
				toggleLabel3.setVisibility(View.VISIBLE);
				toggleLabel3.setText(config3.getLabeltext());
				lltoggle3.setVisibility(View.VISIBLE);
			}

			toggleButton3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					findCallForToggleButton(ProductListActivity.this.toggleButton3);
				}
			});
		}

		{
			LinearLayout lltoggle4 = (LinearLayout) findViewById(R.id.lltoggle4);
			lltoggle4.setVisibility(View.GONE);

			toggleLabel4 = (TextView) findViewById(R.id.toggleLabel4);
			toggleLabel4.setVisibility(View.GONE);

			toggleButton4 = (ToggleButton) findViewById(R.id.toggleButton4);
			toggleButton4.setVisibility(View.GONE);

			IMButtonConfig config4 = findObjectForToggleButton();
			if (config4 != null && config4.getEnabled()) {
				toggleButton4.setTag(config4.getTag());
				toggleButton4.setVisibility(View.VISIBLE);
				toggleLabel4.setVisibility(View.VISIBLE);
				toggleLabel4.setText(config4.getLabeltext());
				lltoggle4.setVisibility(View.VISIBLE);
			}

			toggleButton4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					findCallForToggleButton(ProductListActivity.this.toggleButton4);
				}
			});
		}
	}

	/**
	 * Builds the search screen. The push order matters: the last push is popped first, so
	 * SEARCH_ONLY_AVAILABLE is offered to slot 1 and SEARCH_ONLY_DISCONTINUED last. The numeric
	 * tags are the keys findCallForToggleButton switches on.
	 */
	void initializeView() {

		// Filter buttons configuration, mapped onto the static filter toggle buttons.
		filterButtonStack = new Stack<IMButtonConfig>();

		filterButtonStack.push(new IMButtonConfig("SEARCH_ONLY_DISCONTINUED", getResources().getString(R.string.searchViewOptions_discontinuedproducts), null, true,
				1006));
		filterButtonStack.push(new IMButtonConfig("SEARCH_ONLY_LICENSE", getResources().getString(R.string.searchViewOptions_licenseproducts), null, true,
				1005));
		filterButtonStack.push(new IMButtonConfig("SEARCH_ONLY_STOCKORORDER", getResources().getString(R.string.searchViewOptions_onlyonstockoronorder), null, true,
				1001));
		filterButtonStack.push(new IMButtonConfig("SEARCH_ONLY_NEW", getResources().getString(R.string.searchViewOptions_newproducts), null, true,
				1002));
		filterButtonStack.push(new IMButtonConfig("SEARCH_ONLY_PROMOTIONS", getResources().getString(R.string.searchViewOptions_action), null, true,
				1003));
		filterButtonStack.push(new IMButtonConfig("SEARCH_ONLY_AVAILABLE", getResources().getString(R.string.searchViewOptions_availability), null, true,
				1004));

		flipper = (ViewFlipper) findViewById(R.id.flipper);
		suchfeld = (EditText) findViewById(R.id.suchfeld);

		// Invalidates the search field container on every layout change of the flipper, so it is
		// redrawn after each flip.
		flipper.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				LinearLayout searchFieldContainer = (LinearLayout) ProductListActivity.this.findViewById(R.id.SuchfeldContainer);
				searchFieldContainer.invalidate();
			}
		});

		// The options layout depends on how many filters the user has. A count of 2 or 4 adds the
		// small layout with four slots; 3, 5 or 6 adds the full layout with six slots. With 0 or 1
		// no options panel is added at all. Example: 3 filters give the full layout with slots 1
		// to 3 shown and 4 to 6 hidden.
		int gtype = getGridType();
		if (gtype == 2 || gtype == 4) {
			RelativeLayout relLayout = (RelativeLayout) View.inflate(this, R.layout.global_search_view_options_small, null);
			flipper.addView(relLayout);
			initFilterToggles1to4();
		}

		if (gtype == 3 || gtype == 5 || gtype == 6) {
			RelativeLayout relLayout = (RelativeLayout) View.inflate(this, R.layout.global_search_view_options, null);
			flipper.addView(relLayout);
			initFilterToggles1to4();
			initFilterToggles5to6();
		}

		toggleSearchButton = (ImageButton) findViewById(R.id.ToggleSearchButton);

		header = (TextView) findViewById(R.id.header_title);
		header.setText(R.string.headerTitleProductSearch);

		searchButton = (Button) findViewById(R.id.SearchButton);
		sortButtonBarlayout = (LinearLayout) findViewById(R.id.SortButtonBar);
		loadingIndicatorView = (LinearLayout) findViewById(R.id.loadingIndicatorView);

		// init product group
		productGroups = IMService.sharedInstance().getProductGroups();

		// Order of steps: hide the keyboard, start the search, clear the description and price
		// arrows, then re-apply the selected sort and its arrow.
		searchButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				hideSoftKeyboard();
				runSearch();
				resetOrderButtons(true, false, false);
				setSelectedFilterButton();
				
			}
		});
		btnlogout=(Button)findViewById(R.id.btnlogout);
		// Logs the user out, then opens the login screen with CLEAR_TOP set.
		btnlogout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				IMService.sharedInstance().getUser().logout();

				Intent i = new Intent(ProductListActivity.this, GlobalLoginActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				
			}
		});
		ImageButton ToggleSearchButton = (ImageButton) findViewById(R.id.ToggleSearchButton);
		// Passes the current showSearchSettings, so repeated taps alternate between flipping
		// forward and flipping back.
		ToggleSearchButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				toggleSearchSettingsView(showSearchSettings);
			}
		});

		relevancySortButton = (Button) findViewById(R.id.RelevancySortButton);
		// A second press on the already selected relevancy button reverses SORT_FLAG; pressing it
		// after another button keeps the current flag. It sorts the list held by IMApplication,
		// not the field, and only when that list exists. Example: index 0 with flag true, then a
		// press gives flag false, order -1 and the down arrow.
		relevancySortButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (SELECTED_BUTTON_INDEX == 0) {
					SORT_FLAG = !SORT_FLAG;
				}
				final int order = SORT_FLAG ? 1 : -1;

				SELECTED_BUTTON_INDEX = 0;

				final ProductListAdapter productListAdapter = (ProductListAdapter) getListAdapter();
				final ArrayList<Product> products = IMApplication.sharedInstance().getProductsList();
				if (products != null) {
					resetOrderButtons(true, false, false);
					performSort(IMConstants.SortOrderSearchResult.SORT_BY_RELEVANCY, products, productListAdapter, order);
					if (order == 1) {
						relevancySortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_up, 0);
					} else {
						relevancySortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_down, 0);
					}
					productListAdapter.notifyDataSetChanged();
				}
			}
		});

		descriptionSortButton = (Button) findViewById(R.id.DescriptionSortButton);
		// Description uses -1 for ascending, shown with the up arrow, and 0 otherwise, unlike
		// relevancy and price, which use 1 and -1.
		descriptionSortButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (SELECTED_BUTTON_INDEX == 1) {
					SORT_FLAG = !SORT_FLAG;
				}
				final int order = SORT_FLAG ? -1 : 0;

				SELECTED_BUTTON_INDEX = 1;
				final ProductListAdapter productListAdapter = (ProductListAdapter) getListAdapter();
				final ArrayList<Product> products = IMApplication.sharedInstance().getProductsList();
				if (products != null) {
					resetOrderButtons(false, true, false);
					performSort(IMConstants.SortOrderSearchResult.SORT_BY_DESCRIPTION, products, productListAdapter, order);
					if (order == -1) {
						descriptionSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_up, 0);
					} else {
						descriptionSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_down, 0);
					}
					productListAdapter.notifyDataSetChanged();
				}
			}
		});

		priceSortButton = (Button) findViewById(R.id.PriceSortButton);
		// The price sort is hidden when the country id is "BR". getCountry() must not be null
		// here.
		if (IMApplication.sharedInstance().getCountry().getCountryId().equals("BR")) {
			priceSortButton.setVisibility(View.GONE);
		} else {
			priceSortButton.setVisibility(View.VISIBLE);

		}
		// Same toggle rule as relevancy, with order 1 shown as the up arrow and -1 as the down
		// arrow.
		priceSortButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (SELECTED_BUTTON_INDEX == 2) {
					SORT_FLAG = !SORT_FLAG;
				}
				final int order = SORT_FLAG ? 1 : -1;

				SELECTED_BUTTON_INDEX = 2;
				final ProductListAdapter productListAdapter = (ProductListAdapter) getListAdapter();
				final ArrayList<Product> products = IMApplication.sharedInstance().getProductsList();
				if (products != null) {
					resetOrderButtons(false, false, true);
					performSort(IMConstants.SortOrderSearchResult.SORT_BY_PRICE, products, productListAdapter, order);
					if (order == 1) {
						priceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_up, 0);
					} else {
						priceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sort_arrow_down, 0);
					}
					productListAdapter.notifyDataSetChanged();
				}
			}
		});

		// Adverts are fetched and the banner tick started only when the layout contains the advert
		// container.
		adContainer = (LinearLayout) findViewById(R.id.AdContainerL);
		if (adContainer != null) {
			adContainer.setVisibility(View.VISIBLE);
			getAdverts();
			updateAdvertismentBanner();
		}

		ListView lv = getListView();
		// Requests the next page when the last visible row reaches the end of the list.
		// mPrevTotalItemCount makes each list length trigger at most once. It also requires that
		// no load is running, that a search reported hits, and that the last result count exceeds
		// one page. Example: 12 rows loaded of 30 hits, so scrolling to row 12 requests page 2; a
		// list still at 12 rows never triggers again.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			int mPrevTotalItemCount = 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (view.getAdapter() != null && ((firstVisibleItem + visibleItemCount) >= totalItemCount && totalItemCount != mPrevTotalItemCount)) {

					mPrevTotalItemCount = totalItemCount;
					if (!isLoadingData && allresults > 0 && IMService.sharedInstance().getLastNumberOfResults() > HITS_PER_PAGE) {
						Log.i("# ", "loadNextSearchResults ");
						currentPage++;
						loadNextSearchResults(currentPage);
					}
				}

				// show the sort bar at the top of the list, hide it otherwise
				if (firstVisibleItem <= 0) {
					// The sort bar is shown only while the list is scrolled to the top and has
					// results, and hidden as soon as the first row scrolls away.
					if (!sortButtonBarVisible && productsList != null && productsList.size() > 0)
						showSortButtonBar();
				} else {
					if (sortButtonBarVisible)
						hideSortButtonBar();
				}

			}
		});

		// preselect herstellergruppe
		if (productGroups != null) {
			// Preselects the "any" entry for the manufacturer group type, as reloadData also does
			// on a fresh resume.
			productGroups.selectIndexForGroup(ProductGroups.ANY_GROUP, ProductGroups.groupTypeHersteller);
		}

	}

	protected void hideSoftKeyboard() {
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the search field's window token, so suchfeld must already be bound by
		// initializeView.
		im.hideSoftInputFromWindow(suchfeld.getWindowToken(), 0);
	}

	// WARNING:
	// Handle with Care!!
	// Update advertisment banner every 10 sec. on the main screen
	private void updateAdvertismentBanner() {
		// Schedules the next tick before any other work, so rotation keeps going even when this
		// tick fails. When advertIndex has reached the list size, get throws; the catch then
		// resets the index to 0 and the following tick starts over. Example with three adverts:
		// ticks show 0, 1 and 2, the fourth tick only resets, and the fifth shows 0 again.
		showAdvertsHandler.sleep(10000L);
		try {
			if (advertisments != null && !advertisments.isEmpty()) {
				Advertisement adv = advertisments.get(advertIndex);

				if (advertIndex < advertisments.size()) {
					advertImageView.setTag(adv.getPath());
					adImageSwitcherId.setText(adv.getSku());

					// The image is loaded through imageLoader, which createAct assigns after
					// initializeView. A tick that shows an advert therefore needs that assignment
					// to have happened.
					imageLoader.DisplayImage(adv.getPath(), ProductListActivity.this, advertImageView);
					advertIndex++;
					advertImageView.setAnimation(IMAnimationHelper.inFromRightAnimation());
				} else {
					advertIndex = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			advertIndex = 0;
		}
	}

	public void getAdverts() {
		// The adverts arrive later through fetchSuccessWithArrayList or fetchFailed on this
		// activity.
		IMService.sharedInstance().fetchAdverts(this);
	}

	// Handler to show adverts
	private class ShowAdvertsHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			updateAdvertismentBanner();
		}

		public void sleep(long delayMillis) {
			// Clearing any pending message first keeps at most one tick queued, however often
			// sleep is called.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};

	/**
	 * Does nothing for a null or empty SKU. Otherwise it starts a fresh ProductListActivity under
	 * the id "Search" in the SearchGroup host, with the SKU as an extra and CLEAR_TOP set, and
	 * puts its view in place. onStart of that instance then runs the search.
	 */
	private void callProductSearchFromAdvert(String sku) {
		boolean empty = TextUtils.isEmpty(sku);
		if (!empty) {
			Intent intent = new Intent(ProductListActivity.this, ProductListActivity.class);
			intent.putExtra("sku", sku); // put the parameter
			tabbargroupname="SearchGroup";
			intent.putExtra("tabbargroupname", tabbargroupname);
			View view = SearchGroup.group.getLocalActivityManager().startActivity("Search", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();

			// Again replacing the view
			SearchGroup.group.replaceView(view);

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The bundle is kept so that reloadData and onResume can tell a restored activity from a
		// fresh one.
		savedState = savedInstanceState;
		createAct();
	}

	/**
	 * setContentView must come before initializeView, which looks up every view. The following
	 * toggle runs with showSearchSettings still true, so it flips forward once and sets the flag
	 * to false.
	 */
	public void createAct() {

		setContentView(R.layout.global_search_view);

		initializeView(); // init of search screen
		
		toggleSearchSettingsView(showSearchSettings); // display of search
		// screen elements

		
		ListView lv = getListView();
	
		registerForContextMenu(lv);

		// Assigned only after initializeView has already started the first banner tick.
		imageLoader = IMApplication.sharedInstance().getImageLoader();
		IMApplication.sharedInstance().setIMApplicationContext(getApplicationContext());
		
		
		// Turn off the software keyboard for the hidden field
				EditText hiddenET = (EditText) findViewById(R.id.hiddenField);
				// With TYPE_NULL, focusing this field opens no soft keyboard.
				hiddenET.setInputType(InputType.TYPE_NULL);
		
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The product row menu is inflated only when the long-pressed view is this activity's
		// list.
		int lv = getListView().getId();
		if (v.getId() == lv) {
			getMenuInflater().inflate(R.menu.menu_ctx_productrow, menu);

		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	// Context Menu Handler
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The menu info carries the adapter position of the pressed row, which selects the product
		// to show.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		boolean execOtherHandlers = true;

		switch (item.getItemId()) {
		case R.id.menuCtxProductRowDetails:
			showProductDetails(info.position);
			execOtherHandlers = true;
			break;

		default:
			execOtherHandlers = super.onContextItemSelected(item);
		}

		return execOtherHandlers;
	}

	/**
	 * Clears the arrow drawable of each button whose argument is false and leaves the others as
	 * they are. Buttons not yet bound are skipped.
	 */
	private void resetOrderButtons(boolean relevancy, boolean description, boolean price) {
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

	/**
	 * Sets each product's relevancy to its list position, so a relevancy sort reproduces the
	 * combined page order. Example: after page 2 is appended to 12 rows, the 24 products get
	 * relevancies 0 to 23.
	 */
	private ArrayList<Product> renumerateProducts(ArrayList<Product> _products) {
		for (int i = 0; i < _products.size(); i++)
			_products.get(i).setRelevancy(i);
		return _products;
	}

	/**
	 * Builds a follow-up page request from the current field text and the current filter flags,
	 * with nextPage and HITS_PER_PAGE rows.
	 */
	private void loadNextSearchResults(final int nextPage) {
		setLoadingData(true);
		final String searchStr = suchfeld.getText().toString();

		setListAdapter(getListAdapter());

		IMSearchPredicate predicate = new IMSearchPredicate();
		predicate.setText(searchStr);
		predicate.setOnlyAV(IMSearchOptions.sharedInstance().isOnlyAvailable());
		predicate.setOnlyAK(IMSearchOptions.sharedInstance().isOnlyAction());
		predicate.setOnlyNew(IMSearchOptions.sharedInstance().isOnlyNewProducts());
		predicate.setOnlyStockOrOnOrderProducts(IMSearchOptions.sharedInstance().isOnlyStockOnOrder());

		predicate.setOnlyLicenseProducts(IMSearchOptions.sharedInstance().isOnlyLicense());
		predicate.setOnlyDiscontinuedProducts(IMSearchOptions.sharedInstance().isOnlyDiscontProducts());

		predicate.setPage(nextPage);
		predicate.setRowsPerPage(HITS_PER_PAGE);
		// Skips the request when the start of the page lies at or beyond the reported total.
		// Example: rows 12 and page 3 give 3 × 12 − 12 = 24; a total of 24 stops here, while 30
		// fetches the page.
		if ((predicate.getPage() * predicate.getRowsPerPage()) - HITS_PER_PAGE >= IMService.sharedInstance().getLastNumberOfResults()) {
			hideLoadingIndicatorView();
		} else {
			showLoadingIndicatorView();
			IMService.sharedInstance().searchProducts(predicate, new IMSearchDelegate() {

				public void productSearchSuccessWithProducts(final ArrayList<Product> products) {
					ArrayList<Product> temp = new ArrayList<Product>(productsList); // copy
																					// ArrayList
					temp.addAll(products);

					// Refreshes the total, which the scroll listener checks before requesting
					// further pages.
					allresults = IMService.sharedInstance().getLastNumberOfResults();

					((TextView) findViewById(R.id.header_title)).setText(R.string.headerTitleProductSearch);
					
					final ProductListAdapter productListAdapter = (ProductListAdapter) getListAdapter();		
					productListAdapter.notifyDataSetChanged();
					Log.i(getClass().getName(), "loadNextSearchResults: Run PandA...");
					// When PandA succeeds, the list IMApplication holds at that moment is appended
					// to productsList. The combined list is renumbered and stored back into
					// IMApplication for the sort buttons.
					IMService.sharedInstance().updateProductcallWithPandA(products, new IMNoParametersDelegate() {

						@Override
						public void onSuccessIMNoParametersDelegate() {

							dismissProgressDialog();

							productsList.addAll(IMApplication.sharedInstance().getProductsList());

							// Reenumerate Products
							productsList = renumerateProducts(productsList);

							IMApplication.sharedInstance().setProductsList(productsList);

							final ProductListAdapter productListAdapter = (ProductListAdapter) getListAdapter();
							productListAdapter.notifyDataSetChanged();
							Log.i(getClass().getName(), "loadNextSearchResults: PandA Update finished");
						}

						@Override
						public void onFailureIMNoParametersDelegate() {
							Log.i(getClass().getName(), "loadNextSearchResults: PandA Update failed");
						}
					});

					// Cleared as soon as the PandA call is issued, not when it finishes, so the
					// scroll listener can request another page before this one's update lands.
					setLoadingData(false);

					if (productsList.size() == 0) {
						showMessageShort(getResources().getString(R.string.searchView_noresults));
					}
					hideLoadingIndicatorView();
				}

				public void productSearchFailed() {
					hideLoadingIndicatorView();
				}
			});
		}
	}

	/**
	 * Starts a fresh search. The sort bar is hidden and a new adapter with an empty productsList
	 * clears the list, then page 1 is requested with the current filter flags. An empty text with
	 * no filter set is rejected with an alert instead.
	 */
	private void runSearch() {
		hideSortButtonBar();
		
		String searchStr = suchfeld.getText().toString();
		if (searchStr != null) {

			// Restarts paging, so the next scroll-triggered request asks for page 2.
			currentPage = 1;
			final ProductListAdapter productListAdapter = new ProductListAdapter(this, this, this);
			productsList = new ArrayList<Product>();
			setListAdapter(productListAdapter);

			IMSearchPredicate predicate = new IMSearchPredicate();
			predicate.setText(searchStr);
			predicate.setOnlyAV(IMSearchOptions.sharedInstance().isOnlyAvailable());
			predicate.setOnlyAK(IMSearchOptions.sharedInstance().isOnlyAction());
			predicate.setOnlyNew(IMSearchOptions.sharedInstance().isOnlyNewProducts());
			predicate.setOnlyStockOrOnOrderProducts(IMSearchOptions.sharedInstance().isOnlyStockOnOrder());
			predicate.setOnlyLicenseProducts(IMSearchOptions.sharedInstance().isOnlyLicense());
			predicate.setOnlyDiscontinuedProducts(IMSearchOptions.sharedInstance().isOnlyDiscontProducts());
			// initial page and page size
			predicate.setPage(currentPage);
			predicate.setRowsPerPage(HITS_PER_PAGE);			
			if (!validateSearchParameter(predicate)) {

				searchButton.setEnabled(true);

				showFullString(getResources().getString(R.string.search_message_keyword_empty));
				
			} else {
				// The progress dialog and the loading flag are set only for a valid request, and
				// the callbacks below clear them.
				showProgressDialogTab();
				setLoadingData(true); // start loading data indication
				IMService.sharedInstance().searchProducts(predicate, new IMSearchDelegate() {

					public void productSearchSuccessWithProducts(final ArrayList<Product> products) {
						dismissProgressDialog();
						// Store the product list for further use
						// in the application singleton.
						IMApplication.sharedInstance().setProductsList(products);

						allresults = IMService.sharedInstance().getLastNumberOfResults();
						((TextView) findViewById(R.id.header_title)).setText(R.string.headerTitleProductSearch);

						// With no hits, a message is shown and the sort bar stays hidden.
						// Otherwise toggleSearchSettingsView(false) returns the flipper to its
						// first child, so the next toggle tap opens the options again.
						if (products.size()==0) {
							showMessageLong(getResources().getString(R.string.searchView_noresults));
							hideSortButtonBar();
						} else {
							toggleSearchSettingsView(false);
							showSortButtonBar();
						}

						final ProductListAdapter productListAdapter = (ProductListAdapter) getListAdapter();
						dismissProgressDialog();
						// From here productsList and IMApplication's list refer to the same
						// ArrayList until the PandA success replaces the field.
						productsList = products;
						productListAdapter.notifyDataSetChanged();
						Log.i(getClass().getName(), "runSearch: Run PandA...");
						// When PandA succeeds, productsList is replaced by IMApplication's current
						// list and the loading flag is cleared. When it fails, the search failure
						// handler below runs.
						IMService.sharedInstance().updateProductcallWithPandA(products, new IMNoParametersDelegate() {

							@Override
							public void onSuccessIMNoParametersDelegate() {
								Dialog.dismiss();
								productsList = IMApplication.sharedInstance().getProductsList();

								final ProductListAdapter productListAdapter = (ProductListAdapter) getListAdapter();
								productListAdapter.notifyDataSetChanged();
								Log.i(getClass().getName(), "runSearch: PandA finished");
								Dialog.dismiss();
								setLoadingData(false);
								dismissProgressDialog();
							}

							@Override
							public void onFailureIMNoParametersDelegate() {
								Log.i(getClass().getName(), "runSearch: PandA failed");
								productSearchFailed();
							}
						});
						setLoadingData(false);
					}

					public void productSearchFailed() {
						dismissProgressDialog();
						// The message and the dialog dismissal happen only when nothing is listed
						// yet.
						if (productsList.size() == 0) {
							Dialog.dismiss();
							setLoadingData(false);
							
							showMessageShort(getResources().getString(R.string.searchView_noresults));
						}
					}
				});
				productListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Shows a non-cancelable progress dialog owned by the host group activity. Any name other than
	 * "SearchGroup" or "BasketGroup" goes to ScannerGroup.
	 */
	private void showProgressDialogTab() {
		System.out.println("tabbargroupname inprogress"+tabbargroupname);
		if (tabbargroupname.equals("SearchGroup")) {
			Dialog = new ProgressDialog(SearchGroup.group);
			Dialog.setCancelable(false);
			Dialog.setMessage(SearchGroup.group.getString(R.string.loading_wait));
			Dialog.show();		
		}else if(tabbargroupname.equals("BasketGroup")) {
				Dialog = new ProgressDialog(BasketGroup.group);
				Dialog.setCancelable(false);
				Dialog.setMessage(BasketGroup.group.getString(R.string.loading_wait));
				Dialog.show();		
		}else{
			Dialog = new ProgressDialog(ScannerGroup.group);
			Dialog.setCancelable(false);
			Dialog.setMessage(ScannerGroup.group.getString(R.string.loading_wait));
			Dialog.show();		
		}
	}

	/**
	 * Shows a cancelable alert with an OK button that only closes it, owned by the host group
	 * activity. A null group name shows nothing.
	 */
	public void showFullString(String message) {
		if (tabbargroupname!=null) {
		if (tabbargroupname.equals("SearchGroup")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SearchGroup.group);
			builder.setMessage(message)
			.setCancelable(true)
			.setPositiveButton(getText(R.string.btn_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

				}
			});
			AlertDialog alert = builder.create();

			alert.show();
		}else if(tabbargroupname.equals("BasketGroup")) {

			AlertDialog.Builder builder = new AlertDialog.Builder(BasketGroup.group);
			builder.setMessage(message)
			.setCancelable(true)
			.setPositiveButton(getText(R.string.btn_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
				}
			});
			AlertDialog alert = builder.create();
			
			alert.show();
		}else{

			AlertDialog.Builder builder = new AlertDialog.Builder(ScannerGroup.group);
			builder.setMessage(message)
			.setCancelable(true)
			.setPositiveButton(getText(R.string.btn_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

				}
			});
			AlertDialog alert = builder.create();

			alert.show();
		}
		}
	}
	
	/**
	 * Returns false only when the text is empty and no filter flag is set. Example: "" with
	 * only-new set is valid, "" with every flag off is invalid, and "abc" is always valid.
	 * getText() must not be null.
	 */
	private Boolean validateSearchParameter(IMSearchPredicate searchPredicate) {
		Boolean err = false;
		if (searchPredicate.getText().equals("")) {
			err = true;
			if (searchPredicate.isOnlyAK())
				err = false;
			if (searchPredicate.isOnlyAV())
				err = false;
			if (searchPredicate.isOnlyNew())
				err = false;
			if (searchPredicate.isOnlyDiscontinuedProducts())
				err = false;
			if (searchPredicate.isOnlyLicenseProducts())
				err = false;
			if (searchPredicate.isOnlyStockOrOnOrderProducts())
				err = false;
		}
		return !err;
	}

	/**
	 * Searches page 1 by text alone, without filter flags, validation or a progress dialog. It
	 * leaves currentPage, allresults and isLoadingData as they were, so the scroll listener's
	 * paging conditions still rest on their earlier values.
	 */
	private void runSearchForAdvert() {
		String searchStr = suchfeld.getText().toString();
		if (searchStr != null) {
			final ProductListAdapter productListAdapter = new ProductListAdapter(this, this, this);
			productsList = new ArrayList<Product>();
			setListAdapter(productListAdapter);

			IMSearchPredicate predicate = new IMSearchPredicate();
			predicate.setText(searchStr);
			// initial page and page size
			predicate.setPage(1);
			predicate.setRowsPerPage(HITS_PER_PAGE);
			

			IMService.sharedInstance().searchProducts(predicate, new IMSearchDelegate() {

				// The hits replace productsList and IMApplication's list, and the sort bar is
				// shown even when the list is empty. When PandA succeeds, productsList is replaced
				// by IMApplication's current list.
				public void productSearchSuccessWithProducts(final ArrayList<Product> products) {

					final ProductListAdapter productListAdapter = (ProductListAdapter) getListAdapter();
					dismissProgressDialog();
					productsList = products;
					IMApplication.sharedInstance().setProductsList(products);
					productListAdapter.notifyDataSetChanged();
					showSortButtonBar();

					Log.i(getClass().getName(), "runSearchForAdvert: Run PandA...");
					IMService.sharedInstance().updateProductcallWithPandA(products, new IMNoParametersDelegate() {

						@Override
						public void onSuccessIMNoParametersDelegate() {
							productsList = IMApplication.sharedInstance().getProductsList();

							final ProductListAdapter productListAdapter = (ProductListAdapter) getListAdapter();
							productListAdapter.notifyDataSetChanged();
							Log.i(getClass().getName(), "runSearchForAdvert: Update finished");
						}

						@Override
						public void onFailureIMNoParametersDelegate() {
						}
					});
				}

				public void productSearchFailed() {
					dismissProgressDialog();
					// As in runSearch, the message appears only when nothing is listed.
					if (productsList.size() == 0) {
						showMessageShort(getResources().getString(R.string.searchView_noresults));
					}
				}
			});
			dismissProgressDialog();
		}
	}

	/**
	 * Clears every filter flag in IMSearchOptions, including the top-products flag that no toggle
	 * on this screen sets.
	 */
	void resetSearchToggles() {
		IMSearchOptions.sharedInstance().setOnlyNewProducts(false);
		IMSearchOptions.sharedInstance().setOnlyAction(false);
		IMSearchOptions.sharedInstance().setOnlyAvailable(false);
		IMSearchOptions.sharedInstance().setOnlyTopProducts(false);
		IMSearchOptions.sharedInstance().setOnlyStockOnOrder(false);
		IMSearchOptions.sharedInstance().setOnlyDiscontProducts(false);
		IMSearchOptions.sharedInstance().setOnlyLicense(false);
	}

	/**
	 * Passes back navigation to the host group, and the scanner host's back receives true. A null
	 * group name swallows the press.
	 */
	@Override
	public void onBackPressed() {
		if(tabbargroupname!=null){		
			if(tabbargroupname.equals("ScannerGroup")){		
				tabproduct="value";
				ScannerGroup.group.back(true);
			}
			else if(tabbargroupname.equals("SearchGroup")) {
				SearchGroup.group.back();

			}else{
				BasketGroup.group.back();
			}
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		System.out.println("onContentChanged");
		// setContentView in createAct triggers this, so tabproduct is reset each time the layout
		// is set.
		tabproduct="value";
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onresume search");
		// The dialog and the loading indicator are dismissed on every resume, so neither stays on
		// screen after returning from another activity.
		dismissProgressDialog();
		hideLoadingIndicatorView();
		
		reloadData();
		// Only for a restored activity, the tracked path is set from the flipper flag: false gives
		// "SearchScreen", true gives "SearchResults".
		if (savedState!=null) {
			if (showSearchSettings==false) {
				IMApplication.path="SearchScreen";
			}else{
				IMApplication.path="SearchResults";
				
			}
		}
	}

	/**
	 * Only on a fresh start, it clears the product group selection and preselects the "any"
	 * manufacturer entry.
	 */
	private void reloadData() {
		if (savedState==null) {
			productGroups = IMService.sharedInstance().getProductGroups();
			if(productGroups != null){
				productGroups.reset();
				productGroups.selectIndexForGroup(ProductGroups.ANY_GROUP, ProductGroups.groupTypeHersteller);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the banner rotation, which otherwise reschedules itself for good.
		showAdvertsHandler.removeMessages(0);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// get data from sent intent
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The SKU is read with getSerializable and cast, so the extra must be a String.
			String sku = (String) extras.getSerializable("sku"); // the passed
																	// article's ID
			
			
			tabbargroupname = extras.getString("tabbargroupname");

			// if the article\'s ID exist then start search
			if (sku != null && !sku.equals("")) {
				// clear the parameter to avoid repetitive start of search
				getIntent().putExtra("sku", "");
				// The SKU becomes the search text, the options panel is stepped back, and the
				// text-only search runs.
				suchfeld.setText(sku);
				hideSearchOptionsPanel();
				hideSoftKeyboard();
				runSearchForAdvert(); // Searching Product

			}
		}

	}
	
	
	@Override

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// A plain tap opens the same detail screen as the context menu entry.
		showProductDetails(position);
	}

	/**
	 * Opens ProductDetailsActivity for the product at that row, passing the product and the host
	 * group name as extras. The activity starts inside the host group's LocalActivityManager under
	 * "Search", "Scanner" or "Basket", with CLEAR_TOP set, and its view replaces the current one.
	 * A null group name opens nothing.
	 */
	private void showProductDetails(int _position) {

		// Product_Details object to be pushed
		Intent i = new Intent(ProductListActivity.this, ProductDetailsActivity.class);
		
		Product product = getItem(_position);
		i.putExtra("product", product); // put the parameter
		
		i.putExtra("tabbargroupname", tabbargroupname);
		
		if(tabbargroupname!=null){
		if (tabbargroupname.equals("SearchGroup")) {
			View view = SearchGroup.group.getLocalActivityManager().startActivity("Search", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();

			// Again replacing the object
			SearchGroup.group.replaceView(view);
		}else if(tabbargroupname.equals("ScannerGroup")){	
			// Cleared only when details open from the scanner tab; onBackPressed and
			// onContentChanged set it to "value" again.
			tabproduct=null;
			View view = ScannerGroup.group.getLocalActivityManager().startActivity("Scanner", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			
			// Again replacing the object
			ScannerGroup.group.replaceView(view);


		} else {
			View viewScn =
					BasketGroup.group.getLocalActivityManager().startActivity( "Basket",
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();

			// Again replacing the object
			BasketGroup.group.replaceView(viewScn);
		}
		}
	}

	// Search List Data Source
	public int getCount() {
		// Update list adapter dynamically -> productsList.size()
		return productsList.size();
	}

	/**
	 * Reads productsList by position, so the adapter must not ask for positions beyond getCount.
	 */
	public Product getItem(int i) {

		return productsList.get(i);
	}

	/**
	 * Sorts the given list in place with the comparator for sortby and returns the same list.
	 * order goes to the comparator unchanged; callers pass 1, 0 or -1.
	 */
	public ArrayList<Product> performSort(final IMConstants.SortOrderSearchResult sortby, ArrayList<Product> products, ProductListAdapter productListAdapter,
			final int order) {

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
		return products;
	}

	private void showLoadingIndicatorView() {
		if (loadingIndicatorView != null) {
			// The fade animation is attached before the visibility change, so it runs as the view
			// appears.
			loadingIndicatorView.setAnimation(IMAnimationHelper.fadeInButtonBar(getApplicationContext()));
			loadingIndicatorView.setVisibility(LinearLayout.VISIBLE);
		}
	}

	private void hideLoadingIndicatorView() {
		if (loadingIndicatorView != null) {
			loadingIndicatorView.setAnimation(IMAnimationHelper.fadeOutButtonBar(getApplicationContext()));
			loadingIndicatorView.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * Updates sortButtonBarVisible together with the view. Without a bound layout both stay
	 * unchanged.
	 */
	private void showSortButtonBar() {
		if (sortButtonBarlayout != null) {
			sortButtonBarlayout.setAnimation(IMAnimationHelper.fadeInButtonBar(getApplicationContext()));
			sortButtonBarlayout.setVisibility(LinearLayout.VISIBLE);
			sortButtonBarVisible = true;
		}
	}

	private void hideSortButtonBar() {
		if (sortButtonBarlayout != null) {
			sortButtonBarlayout.setAnimation(IMAnimationHelper.fadeOutButtonBar(getApplicationContext()));
			sortButtonBarlayout.setVisibility(LinearLayout.GONE);
			sortButtonBarVisible = false;
		}
	}

	/**
	 * Stores the raw advert list; its elements are read as Advertisement. The first advert's path
	 * and SKU are set at once, so a banner tap before the first rotation already searches that
	 * SKU.
	 */
	public void fetchSuccessWithArrayList(ArrayList adverts) {
		advertisments = adverts;
		if (advertisments != null && !advertisments.isEmpty()) {
			Advertisement adv = advertisments.get(0);

			if (advertImageView != null) {
				advertImageView.setTag(adv.getPath());
				adImageSwitcherId.setText(adv.getSku());
			}
		}
	}

	/**
	 * No-op: advertisments stays as it was, and while it is null or empty each banner tick shows
	 * nothing.
	 */
	public void fetchFailed() {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Returning true consumes the long click.
		return true;
	}

	/**
	 * hides search field and pops up transparent wheel search
	 * 
	 * @param listView
	 *            wheel list we scroll while searching
	 */
	void activateWheelSearch(final HorizontalListView listView) {
		// Opens the wheel overlay: both transparent layers become visible, the search field
		// container is hidden, and an emptied, focused text field drives the wheel scroll as the
		// user types.
		final LinearLayout transparentOverlayView = (LinearLayout) findViewById(R.id.SearchViewOptionsTransLayer);
		final LinearLayout transparentOverlayViewBottom = (LinearLayout) findViewById(R.id.SearchViewOptionsTransLayerBottom);
		final LinearLayout searchFieldContainer = (LinearLayout) findViewById(R.id.SuchfeldContainer);

		transparentOverlayView.setVisibility(View.VISIBLE);
		transparentOverlayViewBottom.setVisibility(View.VISIBLE);
		searchFieldContainer.setVisibility(View.GONE);
		searchFieldContainer.setBackgroundColor(getResources().getColor(R.color.search_background));

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Integer division truncates the density ratio before scaling. Example: 240 / 160 = 1
		// gives 120, and 480 / 160 = 3 gives 360. The value is only logged.
		int searchContainerHeight = metrics.densityDpi / metrics.DENSITY_DEFAULT * 120;

		Log.d("ASMO", "------------------------->: " + searchContainerHeight);

		final EditText searchTerm = (EditText) transparentOverlayView.findViewById(R.id.SearchViewOptionsPopupTextView);
		searchTerm.requestFocus();
		searchTerm.setText("");

		final TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			// On each change, scrolls the wheel to the first group whose name starts with the
			// typed text. When no group matches, the wheel stays where it is.
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				String text = searchTerm.getText().toString();
				WheelAdapter wheelAdapter = (WheelAdapter) listView.getAdapter();
				int i = wheelAdapter.indexForNearestGroupWithText(text);
				if (i != -1) {
					listView.scrollToIndex(i);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		};

		searchTerm.addTextChangedListener(textWatcher);

		Button wheelPopupButton = (Button) findViewById(R.id.WheelPopupOKButton);
		wheelPopupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deactivateWheelSearch();
			}

			// Removing the watcher here stops each later activation from adding a second watcher
			// to the same field.
			void deactivateWheelSearch() {
				searchTerm.removeTextChangedListener(textWatcher);
				transparentOverlayView.setVisibility(View.GONE);
				transparentOverlayViewBottom.setVisibility(View.GONE);
				searchFieldContainer.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// From here on savedState is non-null, so later resumes skip the product group reset and
		// set IMApplication.path.
		savedState=outState;
			
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onSearchRequested() {
		// Starts the same search as the search button, but only once product groups are loaded. It
		// always returns true, consuming the request.
		if (productGroups != null) {
			runSearch();
			resetOrderButtons(true, false, false);
			setSelectedFilterButton();
		}
		return true;
	}

	/**
	 * Wheel list adapter
	 */
	class WheelAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener {

		/**
		 * wheel data model
		 */
		ArrayList<ProductGroup> content;

		/**
		 * currently selected item
		 */
		int selectedPosition = ProductGroups.ANY_GROUP;

		/**
		 * wheel list mode: herseller or product
		 */
		int groupType;

		/**
		 * groupType picks the ProductGroups group type used when names are looked up and
		 * selections are stored.
		 */
		public WheelAdapter(int aGroupType) {
			groupType = aGroupType;
		}

		public String selectedValue() {
			// Looks up the name by the selected group's position value, not by the row index in
			// content.
			return productGroups.nameForIndexInGroup(selectedPosition, groupType);
		}

		/**
		 * sets wheel data model
		 * 
		 * @param newContent
		 *            wheel data model
		 */
		public void setContent(ArrayList newContent) {
			// Takes the caller's list itself and inserts the "-" entry for ANY_GROUP at index 0.
			// The list grows by one and every real group moves down a row. The selection is reset
			// to ANY_GROUP.
			content = newContent;
			content.add(0, new ProductGroup(ProductGroups.ANY_GROUP, "-", 0));
			selectedPosition = ProductGroups.ANY_GROUP;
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
		public View getView(int position, View view, ViewGroup parent) {

			// Inflates a new row on every call; the recycled view is not used.
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_wheel_item, null);
			TextView title = (TextView) retval.findViewById(android.support.v4.R.id.title);
			ProductGroup productGroup = content.get(position);
			title.setText(productGroup != null ? productGroup.name : "");
			return retval;
		}

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// The position is checked against content before use. The group's own position value,
			// not the row index, is passed to productGroups and kept as the selection.
			if (position < content.size()) {
				ProductGroup productGroup = content.get(position);
				productGroups.selectIndexForGroup(productGroup.position, groupType);
				selectedPosition = productGroup.position;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			// Losing the selection returns to the "any" entry.
			selectedPosition = ProductGroups.ANY_GROUP;
		}

		/**
		 * this method is to find a nearest group to the typed text
		 * 
		 * @param text
		 *            typed search text
		 * @return position in the model array
		 */
		public int indexForNearestGroupWithText(String text) {
			// Returns the row of the first group, in list order, whose lower-cased name starts
			// with the lower-cased text, or -1 if none does. Empty text matches row 0. Example:
			// "bo" over ["-", "Acme", "Bosch"] gives 2.
			int nearestIndex = -1;
			int i = 0;
			text = text.toLowerCase();
			for (ProductGroup productGroup : content) {
				String name = productGroup.getName().toLowerCase();
				if (name.startsWith(text)) {
					nearestIndex = i;
					break;
				}
				i++;
			}

			return nearestIndex;
		}
	}

}
