/*
 * Builds the main tab screen, adding a tab for each feature that the selected country's function
 * list names. activateMenuButtons pushes four button configs onto menuItemStack. It then pops them
 * through findObjectForMenuItem, keeping only configs that match a country function, and records
 * the enabled ones in listTabname. setTabs reads listTabname, so onCreate must run
 * activateMenuButtons first. setTabs then adds tabs in a fixed order, tracking, search, basket and
 * scanner, whatever order the names were collected in. Each tab launches its group activity
 * through an intent.
 */
package de.sysavel.IMOrder.ui.start;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.zxing.client.android.ScannerGroup;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.entities.IMButtonConfig;
import de.sysavel.IMOrder.entities.IMFunctionList;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.basket.BasketGroup;
import de.sysavel.IMOrder.ui.search.SearchGroup;
import de.sysavel.IMOrder.ui.tracking.TrackingGroup;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public class IMMobileTabActivity extends TabActivity {
	TabHost tabHost;


	private ArrayList<IMFunctionList> functionList = null;
	/**
	 * PRODUCTSEARCH is pushed last, so it is popped first; the stack is drained by
	 * findObjectForMenuItem.
	 */
	private Stack<IMButtonConfig> menuItemStack = null;
	/**
	 * Names of enabled, country-supported configs; filled by activateMenuButtons and read by
	 * setTabs.
	 */
	ArrayList<String> listTabname = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {    	        
		super.onCreate(savedInstanceState);        
		setContentView(R.layout.tabmain);
		listTabname = new ArrayList<String>();
		activateMenuButtons();
		setTabs();
	}
	/* Add Tabs to our layout */
	private void setTabs(){
		tabHost = getTabHost();
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++){
			
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#CCCCCC"));
		}
		try {


			// Each loop adds at most one tab because of the break. A name matches if it contains
			// the keyword (case-sensitive) or equals it ignoring case; for example, "tracking"
			// matches through equalsIgnoreCase.
			for (int l = 0; l < listTabname.size(); l++) {
				if(listTabname.get(l).contains("TRACKING") ||listTabname.get(l).equalsIgnoreCase("TRACKING"))
				{
					System.out.println("Inside Tracking"+listTabname.get(l));
					Class ourClass = TrackingGroup.class;

					// The icon drawable is looked up by name at runtime; the tracking tab takes
					// the startMenu_orders label.
					int resID = getResources().getIdentifier("btntrackingselector", "drawable",getPackageName());
					setupTab(ourClass, "tab1", getString(R.string.startMenu_orders),resID);
					break;
				}


			}
			for (int l = 0; l < listTabname.size(); l++) {
				if(listTabname.get(l).contains("PRODUCTSEARCH") ||listTabname.get(l).equalsIgnoreCase("PRODUCTSEARCH"))
				{
					Class ourClass = SearchGroup.class;
					int resID = getResources().getIdentifier("btnsearchselector", "drawable",getPackageName());
					setupTab(ourClass, "tab2", getString(R.string.startMenu_search),resID);
					break;
				}

			}
			for (int m = 0; m < listTabname.size(); m++) {
				if(listTabname.get(m).contains("ORDER") ||listTabname.get(m).equalsIgnoreCase("ORDER"))
				{
					Class ourClass = BasketGroup.class;

					int resID = getResources().getIdentifier("btncartselector", "drawable",getPackageName());
					setupTab(ourClass, "tab3", getString(R.string.startMenu_cart),resID);
					break;
				}


			}

			for (int u = 0; u < listTabname.size(); u++) {
				if(listTabname.get(u).contains("SCANNER") ||listTabname.get(u).equalsIgnoreCase("SCANNER"))
				{
					Class ourClass = ScannerGroup.class;
					int resID = getResources().getIdentifier("btnscannerselector", "drawable",getPackageName());
					setupTab(ourClass, "tab4", getString(R.string.startMenu_scanner),resID);
					break;
				}
			}


		} catch (Exception e) {
			// An exception in any loop skips the remaining loops; tabs added before it remain.
			e.printStackTrace();
		}

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++){
			
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE);
		}
		
		

		// Selects the first added tab, whichever feature that is.
		tabHost.setCurrentTab(0);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				int currentTab;
				currentTab= tabHost.getCurrentTab();

				Log.i("@@@@@@@@ ANN CLICK TAB NUMBER","------"+currentTab);
			}
		});

	}

	/**
	 * The icon and text views are looked up with support-library ids inside custom_tab; a null
	 * iconId leaves the image unset.
	 */
	private void setupTab(Class<?> ccls, String name, String label,Integer iconId) {
		Intent intent = new Intent().setClass(this, ccls);


		View tab = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		ImageView image = (ImageView)tab.findViewById(android.support.v4.R.id.icon);
		TextView text = (TextView)tab.findViewById(android.support.v4.R.id.text);

		if (iconId != null) {
			image.setImageResource(iconId);
		}
		text.setText(label);


		TabHost.TabSpec spec = tabHost.newTabSpec(name).setIndicator(tab).setContent(intent);
		tabHost.addTab(spec);
		
	}



	@Override
	protected void onResume() 
	{

		super.onResume();


	}

	/**
	 * Pops the top config and returns it if the country's functions contain a group with its name
	 * and the config is enabled. Configs with no match are discarded and the next one is tried by
	 * recursion, at most once per stacked item. It returns null when the stack is empty or the
	 * function list is null. Example with functions {ORDER, SCANNER}: the first call drops
	 * PRODUCTSEARCH and returns ORDER, the second drops TRACKING and returns SCANNER, and the
	 * third returns null.
	 */
	public IMButtonConfig findObjectForMenuItem() 
	{
		IMButtonConfig config = null;
		if (menuItemStack != null && !menuItemStack.empty()) 
		{
			config = menuItemStack.pop();
			ArrayList<IMFunctionList> set = IMApplication.sharedInstance().getCountry().getFunctions();
			if (set == null)
			{
				return null;
			}
			
			for (IMFunctionList imFunction : set)
			{
				Log.i("* ", imFunction.getGroupName());
				if (imFunction.getGroupName().equals(config.getName()) && config.getEnabled())
				{
					
					// A matched scanner config also marks the country as having a scanner.
					if (imFunction.getGroupName().equals("SCANNER"))
					{
						IMApplication.sharedInstance().getCountry().setScanner(true);
					}
					
					if (imFunction.getGroupName().equals("TRACKING"))
					{
						// Tracking is returned but disabled outside the country id "USA" when the
						// user lacks tracking access, so it gets no tab.
						if (!IMApplication.sharedInstance().getCountry().getCountryId().equals("USA")) {
							if (!IMService.sharedInstance().getUser().isCanAccessTracking()) {							
								config.setEnabled(false);
							}
						}

					}
					
					menuItemStack.remove(config);
					return config;
				}
			}
			
			
			return findObjectForMenuItem();
		}

		return null;
	}

	/**
	 * Return the number of items that are supported by the given country.
	 */
	public int getGridType()
	{
		// Counts every function entry whose group name equals a stacked config's name, duplicates
		// included; it returns 0 when the country has no function list.
		int elements = 0;
		for (IMButtonConfig conf : menuItemStack)
		{
			ArrayList<IMFunctionList> set = IMApplication.sharedInstance().getCountry().getFunctions();
			if (set == null)
			{
				return elements;
			}
			for (IMFunctionList imFunction : set)
			{
				if (imFunction.getGroupName().equals(conf.getName()))
				{
					elements++;
				}
			}
		}
		return elements;
	}

	private void activateMenuButtons() 
	{
		functionList = IMApplication.sharedInstance().getCountry().getFunctions();
		
		menuItemStack = new Stack<IMButtonConfig>();
		// Pushed bottom to top, so pops run PRODUCTSEARCH, ORDER, TRACKING, SCANNER.
		menuItemStack.push(new IMButtonConfig("SCANNER", getResources().getString(R.string.startMenu_scanner), getResources().getDrawable(R.drawable.menu_scanner), true, 1004));
		menuItemStack.push(new IMButtonConfig("TRACKING", getResources().getString(R.string.startMenu_tracking), getResources().getDrawable(R.drawable.menu_tracking), true, 1003));
		menuItemStack.push(new IMButtonConfig("ORDER", getResources().getString(R.string.startMenu_basket), getResources().getDrawable(R.drawable.menu_basket), true, 1002));
		menuItemStack.push(new IMButtonConfig("PRODUCTSEARCH", getResources().getString(R.string.startMenu_search), getResources().getDrawable(R.drawable.menu_search), true, 1001));



		// Both branches only log; the count does not change the layout here.
		if (getGridType() >= 4)
		{
			Log.i("#", "load global_start_view2x3");
		}
		else
		{
			Log.i("#", "load global_start_view3x2");
		}

		// The first match becomes a tab like the later ones, whether or not it is PRODUCTSEARCH.
		IMButtonConfig config1 = findObjectForMenuItem();
		if (config1 != null) {
			// Both branches add the name, so any enabled first match is recorded.
			if (config1.getEnabled() && config1.getName().equals("PRODUCTSEARCH"))
			{
				System.out.println("obj1.getLabeltext()1"+config1.getName());
				listTabname.add(config1.getName());
			} else if (config1.getEnabled())
			{
				listTabname.add(config1.getName());
			}
		}


		// Later lookups run only if config2 is non-null. Only four entries are pushed, so config5 and
		// config6 are always null.
		IMButtonConfig config2 = findObjectForMenuItem();
		if (config2 != null) {
			if (config2.getEnabled())
			{
				System.out.println("obj2.getLabeltext()1"+config2.getName());
				listTabname.add(config2.getName());
			} 
			if(config2.getName().equals("PRODUCTSEARCH"))
			{

			}

			// Each lookup consumes the stack further, so config3 and config4 continue from where
			// config2 stopped.
			IMButtonConfig config3 = findObjectForMenuItem();
			if (config3 != null) {
				if (config3.getEnabled())
				{
					System.out.println("obj3.getLabeltext()1"+config3.getName() );
					listTabname.add(config3.getName());
				} 
				if(config3.getName().equals("PRODUCTSEARCH"))
				{

				}

			}
			IMButtonConfig config4 = findObjectForMenuItem();
			if (config4 != null) {
				if (config4.getEnabled())
				{
					listTabname.add(config4.getName());
					System.out.println("obj4.getLabeltext()1"+config4.getName() );
				}
				if(config4.getName().equals("PRODUCTSEARCH"))
				{

				}
			}
			IMButtonConfig config5 = findObjectForMenuItem();
			if (config5 != null) {
				if (config5.getEnabled())
				{
					System.out.println("obj5.getLabeltext()1"+config5.getName() );
				}
				if(config5.getName().equals("PRODUCTSEARCH"))
				{

				}
			}
			IMButtonConfig config6= findObjectForMenuItem();
			if (config6 != null) {
				if (config6.getEnabled())
				{
					System.out.println("obj6.getLabeltext()1"+config6.getName() );
				}
				if(config6.getName().equals("PRODUCTSEARCH"))
				{

				}
			}
		}

	}
}
