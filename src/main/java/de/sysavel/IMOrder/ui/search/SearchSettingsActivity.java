/*
 * Builds a search-settings screen with up to six filter toggles, each showing one of the user's
 * enabled search filters and writing its state into the shared IMSearchOptions. initializeView
 * fills a stack with six button configs and counts how many of the user's filter names match them.
 * That count picks the layout: the small one with four slots or the full one with six. Each slot
 * then pops configs off the stack until one matches, so the stack is shared, consumed state.
 * Clicking a toggle maps its tag to one IMSearchOptions setter.
 */
package de.sysavel.IMOrder.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import de.sysavel.IMOrder.common.IMSearchOptions;
import de.sysavel.IMOrder.entities.IMButtonConfig;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.model.ProductGroups;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.Stack;

public class SearchSettingsActivity extends Activity {

	protected static final int CONTEXTMENU_DELETEITEM = 0;
	
	private ViewFlipper flipper;
	private ImageButton toggleSearchButton;
	private EditText suchfeld;
	
	public final int SHOW_SORTBUTTON_BAR = 1;
	public final int HIDE_SORTBUTTON_BAR = 0;
	
	private ArrayList<Product> productsList = null;
	public Boolean SORT_FLAG = true;
	public int SELECTED_BUTTON_INDEX = 0;
	public int SORT_STATE = 0;
	private Boolean showSearchSettings = true;

	/**
	 * Candidate filter buttons. findObjectForToggleButton consumes the stack, so each slot
	 * continues from where the previous slot stopped, and the stack is empty or near empty once
	 * every slot is set up.
	 */
	private Stack<IMButtonConfig> filterButtonStack = null;

	ProductGroups productGroups = null;
	
	boolean sortButtonBarVisible = true;

	Intent i = null;

	private ToggleButton toggleButton1;
	private TextView toggleLabel1;
	private ToggleButton toggleButton2;
	private TextView toggleLabel2;
	private ToggleButton toggleButton3;
	private TextView toggleLabel3;
	private ToggleButton toggleButton4;
	private TextView toggleLabel4;
	private ToggleButton toggleButton5;
	private TextView toggleLabel5;
	private ToggleButton toggleButton6;
	private TextView toggleLabel6;


	// Counts how many of the user's search filters match a filter button on the stack
	public int getGridType() {
		int elements = 0;

		// A name listed twice in the user's filters counts twice. This must run before any slot
		// setup, because the setup pops entries off the stack and a later count would come out
		// lower.
		for (IMButtonConfig buttonConf : filterButtonStack) {
			ArrayList<String> filterNames = IMService.sharedInstance().getUser().getSearchFilters();

			if (filterNames == null) {
				continue;
			}

			for (String aName : filterNames) {
				if (aName.equals(buttonConf.getName())) {
					elements++;
				}
			}
		}

		return elements;
	}

	// Pops buttons until one matches an enabled user filter; that one is returned
	public IMButtonConfig findObjectForToggleButton() {
		IMButtonConfig theMenuItem = null;

		if (filterButtonStack == null || filterButtonStack.empty()) {
			return null;
		}

		// The popped item is taken off for good. Items that don't match are dropped, so a later
		// slot never sees them again.
		theMenuItem = filterButtonStack.pop();
		ArrayList<String> filterNames = IMService.sharedInstance().getUser().getSearchFilters();

		// When the user has no filter list, null is returned and the popped item is lost from the
		// stack.
		if (filterNames == null) {
			return null;
		}

		for (String aName : filterNames) {
			if (aName.equals(theMenuItem.getName()) && theMenuItem.getEnabled()) {
				// The item was already popped, so this only removes a further copy of it, if one
				// is still in the stack.
				filterButtonStack.remove(theMenuItem);
				return theMenuItem;
			}
		}

		// Tries the next item down. The depth is limited by the stack size, at most six here, and
		// ends in null once the stack is empty.
		return findObjectForToggleButton();
	}

	private final void findCallForToggleButton(ToggleButton toggleButton) {
		// The tag is the Integer the init methods set from the chosen config's tag. The checked
		// state after the click becomes the new option value.
		Integer tag = (Integer)toggleButton.getTag();
		Boolean enabled = toggleButton.isChecked();

		// Tags outside 1001–1006 match no case and change nothing.
		switch(tag) {
		case 1001:
			IMSearchOptions.sharedInstance().setOnlyStockOnOrder(enabled);
			break;
		case 1002:
			IMSearchOptions.sharedInstance().setOnlyNewProducts(enabled);
			break;
		case 1003:
			IMSearchOptions.sharedInstance().setOnlyAction(enabled);
			break;
		case 1004:
			IMSearchOptions.sharedInstance().setOnlyAvailable(enabled);
			break;  
		case 1005:
			IMSearchOptions.sharedInstance().setOnlyLicense(enabled);
			break;
		case 1006:
			IMSearchOptions.sharedInstance().setOnlyDiscontProducts(enabled);
			break;
		}
	}

	/**
	 * Fills slots five and six with the next two matches left on the stack. It only makes sense
	 * after initFilterToggles1to4 has taken its four.
	 */
	void initFilterToggles5to6() {
		toggleLabel5 = (TextView)findViewById(R.id.toggleLabel5);
		toggleLabel5.setVisibility(View.GONE);

		toggleButton5 = (ToggleButton)findViewById(R.id.toggleButton5);
		toggleButton5.setVisibility(View.GONE);

		// Continues popping from where slot four stopped.
		IMButtonConfig menuItem = findObjectForToggleButton();

		if (menuItem !=  null && menuItem.getEnabled()) {
			toggleButton5.setTag(new Integer(menuItem.getTag()));
			toggleButton5.setVisibility(View.VISIBLE);
			toggleLabel5.setText(menuItem.getLabeltext());
			toggleLabel5.setVisibility(View.VISIBLE);
		}

		// The listener is attached even when the slot stays hidden. A hidden button cannot be
		// clicked, so only visible slots with a tag ever reach the switch.
		toggleButton5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view)
			{
				findCallForToggleButton(toggleButton5);
			}
		});

		toggleLabel6 = (TextView)findViewById(R.id.toggleLabel6);
		toggleLabel6.setVisibility(View.GONE);

		toggleButton6 = (ToggleButton)findViewById(R.id.toggleButton6);
		toggleButton6.setVisibility(View.GONE);

		IMButtonConfig menuItem2 = findObjectForToggleButton();

		if (menuItem2 !=  null && menuItem2.getEnabled()) {
			toggleButton6.setTag(new Integer(menuItem2.getTag()));
			toggleButton6.setVisibility(View.VISIBLE);
			toggleLabel6.setText(menuItem2.getLabeltext());
			toggleLabel6.setVisibility(View.VISIBLE);
		}

		toggleButton6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view)
			{
				findCallForToggleButton(toggleButton6);
			}
		});
	}

	/**
	 * Fills slots one to four in stack order. Each slot starts hidden and is shown with its label
	 * only when a matching, enabled config is found.
	 */
	void initFilterToggles1to4() {
		toggleLabel1 = (TextView)findViewById(R.id.toggleLabel1);
		toggleLabel1.setVisibility(View.GONE);

		toggleButton1 = (ToggleButton)findViewById(R.id.toggleButton1);
		toggleButton1.setVisibility(View.GONE);

		// Example: with user filters SEARCH_ONLY_NEW and SEARCH_ONLY_LICENSE, this pops 1004 and
		// 1003 (dropped) and returns 1002. Slot two then drops 1001 and gets 1005. Slot three pops
		// 1006, finds no match and gets null, so it stays hidden.
		IMButtonConfig menuItem = findObjectForToggleButton();

		if (menuItem !=  null && menuItem.getEnabled()) {
			toggleButton1.setTag(new Integer(menuItem.getTag()));
			toggleButton1.setVisibility(View.VISIBLE);
			toggleLabel1.setVisibility(View.VISIBLE);
			toggleLabel1.setText(menuItem.getLabeltext());
		}

		toggleButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view)
			{
				findCallForToggleButton(toggleButton1);
			}
		});

		toggleLabel2 = (TextView)findViewById(R.id.toggleLabel2);
		toggleLabel2.setVisibility(View.GONE);

		toggleButton2 = (ToggleButton)findViewById(R.id.toggleButton2);
		toggleButton2.setVisibility(View.GONE);

		IMButtonConfig menuItem2 = findObjectForToggleButton();

		if (menuItem2 !=  null && menuItem2.getEnabled()) {
			toggleButton2.setTag(new Integer(menuItem2.getTag()));
			toggleButton2.setVisibility(View.VISIBLE);
			toggleLabel2.setVisibility(View.VISIBLE);
			toggleLabel2.setText(menuItem2.getLabeltext());
		}

		toggleButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view)
			{
				findCallForToggleButton(toggleButton2);
			}
		});

		toggleLabel3 = (TextView)findViewById(R.id.toggleLabel3);
		toggleLabel3.setVisibility(View.GONE);

		toggleButton3 = (ToggleButton)findViewById(R.id.toggleButton3);
		toggleButton3.setVisibility(View.GONE);

		IMButtonConfig menuItem3 = findObjectForToggleButton();

		if (menuItem3 !=  null && menuItem3.getEnabled()) {
			toggleButton3.setTag(new Integer(menuItem3.getTag()));
			toggleButton3.setVisibility(View.VISIBLE);
			toggleLabel3.setVisibility(View.VISIBLE);
			toggleLabel3.setText(menuItem3.getLabeltext());
		}

		toggleButton3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view)
			{
				findCallForToggleButton(toggleButton3);
			}
		});

		toggleLabel4 = (TextView)findViewById(R.id.toggleLabel4);
		toggleLabel4.setVisibility(View.GONE);

		toggleButton4 = (ToggleButton)findViewById(R.id.toggleButton4);
		toggleButton4.setVisibility(View.GONE);

		IMButtonConfig menuItem4 = findObjectForToggleButton();

		if (menuItem4 !=  null && menuItem4.getEnabled()) {
			toggleButton4.setTag(new Integer(menuItem4.getTag()));
			toggleButton4.setVisibility(View.VISIBLE);
			toggleLabel4.setVisibility(View.VISIBLE);
			toggleLabel4.setText(menuItem4.getLabeltext());
		}

		toggleButton4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view)
			{
				findCallForToggleButton(toggleButton4);
			}
		});

	}
	
    void initializeView() {
        filterButtonStack = new Stack<IMButtonConfig>();
		// Pushed from bottom to top, so pops come out as 1004, 1003, 1002, 1001, 1005, 1006. That
		// is the order in which matching filters fill the slots. Each config's last value is the
		// tag that findCallForToggleButton switches on.
		filterButtonStack.push(new IMButtonConfig ("SEARCH_ONLY_DISCONTINUED", getResources().getString(R.string.searchViewOptions_discontinuedproducts), null, true, 1006));
		filterButtonStack.push(new IMButtonConfig("SEARCH_ONLY_LICENSE", getResources().getString(R.string.searchViewOptions_licenseproducts), null, true, 1005));
		filterButtonStack.push(new IMButtonConfig("SEARCH_ONLY_STOCKORORDER", getResources().getString(R.string.searchViewOptions_onlyonstockoronorder), null, true, 1001));
		filterButtonStack.push(new IMButtonConfig("SEARCH_ONLY_NEW", getResources().getString(R.string.searchViewOptions_newproducts), null, true, 1002));
		filterButtonStack.push(new IMButtonConfig("SEARCH_ONLY_PROMOTIONS", getResources().getString(R.string.searchViewOptions_action), null, true, 1003));
		filterButtonStack.push(new IMButtonConfig("SEARCH_ONLY_AVAILABLE", getResources().getString(R.string.searchViewOptions_availability), null, true, 1004));		
		
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        
		// The number of the user's filter names that match one of the six configs.
		int gtype = getGridType();
		
		// A count of 2 or 4 uses the small layout, which only has slots one to four.
		if (gtype == 2 || gtype == 4) {
			RelativeLayout relLayout = (RelativeLayout) View.inflate(this, R.layout.global_search_view_options_small, null);
			setContentView(relLayout);

			initFilterToggles1to4();
		}
		// A count of 3, 5 or 6 uses the full layout and fills all six slots. Any other count sets
		// no content view and no toggles.
		if (gtype == 3 || gtype == 5 || gtype == 6) {
			setContentView(R.layout.global_search_view_options);

			initFilterToggles1to4();
			initFilterToggles5to6();
		}
		
		productGroups  = IMService.sharedInstance().getProductGroups();
		
		if (productGroups != null) {
			
			// Sets the selection for the groupTypeHersteller group type to ANY_GROUP, but only
			// when the service has product groups loaded.
			productGroups.selectIndexForGroup(ProductGroups.ANY_GROUP, ProductGroups.groupTypeHersteller);
		}
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // All screen setup happens in initializeView. The layout is chosen there, because it
        // depends on the user's filters.
        initializeView();		
	}
	
}
