/*
 * Lists the accessory groups of the product passed in the intent and opens the products of a
 * tapped group. onStart reads the product and the name of the hosting tab group, then
 * loadAccessories queries IMService according to the country's environment type. Each search
 * callback replaces the accessories field, refreshes the list and closes the progress dialog.
 * AccessoryListAdapter reads rows back through this activity's getCount and getItem. Back
 * navigation, the progress dialog and the next screen all go through the tab group named by
 * "tabbargroupname": SearchGroup, BasketGroup, or ScannerGroup for any other value.
 */
package de.sysavel.IMOrder.ui.product;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.ScannerGroup;
import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMListActivity;
import de.sysavel.IMOrder.entities.Accessory;
import de.sysavel.IMOrder.entities.IMAccessoryGroup;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMSearchDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.basket.BasketGroup;
import de.sysavel.IMOrder.ui.search.SearchGroup;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.HashSet;

public class AccessoryActivity extends IMListActivity implements IAccessoryDataSource, AdapterView.OnItemClickListener {

	/**
	 * Name of the first group, which holds every accessory found.
	 */
	public final static String ALL_ACCESSORIES_GROUP = "Gesamtzubehör";
	
	/**
	 * Filled by the "D" search and handed to IMApplication as the current product list.
	 */
	private ArrayList<Product> products = null;
	private ArrayList<Accessory> accessories = null;
	AccessoryListAdapter listAdapter = null;
	Button btnback;
	String tabbargroupname = null;
	ListView lvaccessory;
	ProgressDialog Dialog;
	
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.accessory_list_view);
        TextView headerTitle = (TextView) this.findViewById (R.id.header_title);
		headerTitle.setText (R.string.headerTitleAccessories);
		
		lvaccessory=(ListView)findViewById(R.id.lvaccessory);
		lvaccessory.setOnItemClickListener(this);
		
		products = new ArrayList<Product>();
		accessories = new ArrayList<Accessory>();
		// The activity serves as context, data source and activity. The list stays empty until a
		// search callback fills accessories.
		listAdapter = new AccessoryListAdapter (this, this, this);
		lvaccessory.setAdapter(listAdapter);
		
		btnback=(Button)findViewById(R.id.btnback);
		btnback.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// tabbargroupname is set in onStart, which runs before any click can arrive.
				if(tabbargroupname.equals("SearchGroup"))
				SearchGroup.group.back();
				else
				if(tabbargroupname.equals("BasketGroup"))
				BasketGroup.group.back();
				else
				ScannerGroup.group.back();
			}
		});
		
		 // Webtrends screen view
		WBCallManager.SendOnScreenView(IMApplication.path+"/ProductAccessories", "Product Accessories", "view", null, "Product");
	       // Set after the screen view is sent, so the next screen's tracking path starts from
	       // this screen.
	       IMApplication.path="ProductAccessories";
	       
		
	}

	@Override
	protected void onStart ()
	{
		super.onStart ();
		// Runs on every start, so the accessories are fetched again each time the screen returns.
		// The extras must hold both the product and the group name.
		Bundle extras = getIntent ().getExtras ();
		tabbargroupname=extras.getString("tabbargroupname");
		Product prod = (Product) extras.getSerializable ("product");
		loadAccessories (prod);  	
	}
	
	@Override  
    public void onBackPressed() {  
			if(tabbargroupname.equals("SearchGroup"))
				SearchGroup.group.back();
				else
				if(tabbargroupname.equals("BasketGroup"))
				BasketGroup.group.back();
				
				else
				ScannerGroup.group.back();
    }  
	
	void showProductsOfAccessory (int position)
	{
		Intent i=null;
		// The three branches differ only in the tab group and the activity id: "Search", "Basket"
		// or "Scanner".
		if(tabbargroupname.equals("SearchGroup"))
		{
			i = new Intent(this,AccessoryProductsListActivty.class);
			Accessory accessory = getItem(position);
			i.putExtra("accessory", accessory);
			i.putExtra("tabbargroupname", tabbargroupname);
			
			// The group's LocalActivityManager starts the product list, and its window replaces
			// the group's view, so the new screen stays inside the same tab.
			View view = SearchGroup.group.getLocalActivityManager().startActivity("Search",i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SearchGroup.group.replaceView(view);
		}
		else
			if(tabbargroupname.equals("BasketGroup"))
			{
				i = new Intent(this,AccessoryProductsListActivty.class);
				Accessory accessory = getItem(position);
				i.putExtra("accessory", accessory);
				i.putExtra("tabbargroupname", tabbargroupname);
				
				View view = BasketGroup.group.getLocalActivityManager().startActivity("Basket",i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				BasketGroup.group.replaceView(view);
			}
		else
		{
			i = new Intent(this,AccessoryProductsListActivty.class);
			Accessory accessory = getItem(position);
			i.putExtra("accessory", accessory);
			i.putExtra("tabbargroupname", tabbargroupname);
			
			View view = ScannerGroup.group.getLocalActivityManager().startActivity("Scanner",i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			ScannerGroup.group.replaceView(view);
		}
	}
	
	void loadAccessories (Product product)
	{
		showProgressDialogTab();
		// "E" searches by product id, "L" by product id and SKU, and "D" by SKU.
		if (IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("E"))
        {
			
        	IMService.sharedInstance ().searchAccessoriesForProductId (product.getProductId(), new IMFetchArrayDelegate () {
			
			
				public void fetchSuccessWithArrayList(ArrayList _products) 
				{
					// The first element of the result is the list of groups. A null or empty
					// result leaves the current list unchanged and only closes the dialog.
					if(_products != null && _products.size()>0)
					{
						ArrayList<IMAccessoryGroup> groups =(ArrayList<IMAccessoryGroup>) _products.get(0);
						accessories = convertToAccessory(groups,products);
						listAdapter.notifyDataSetChanged();
						// This search does not fill products, so the list stored here is whatever
						// products already holds.
						IMApplication.sharedInstance().setProductsList(products);
					}
					Dialog.dismiss();
				}
				
				@Override
				public void fetchFailed() 
				{
					Dialog.dismiss();
				}
			});
        }
        if (IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("L"))
        {
        	// "L" answers one list of SKUs without groups: it becomes the one all-accessories group.
        	IMService.sharedInstance ().searchAccessoriesForProductIdLegacy (product.getProductId(), product.getSku(), new IMFetchArrayDelegate () {
				public void fetchSuccessWithArrayList(ArrayList _skus) 
				{
					// The count is the number of SKUs, so three SKUs give one group with count 3.
					IMAccessoryGroup group = new IMAccessoryGroup();
					group.setGroupName(ALL_ACCESSORIES_GROUP);
					group.setCount(_skus.size());
					group.setSkus(_skus);
					ArrayList<IMAccessoryGroup> groups = new ArrayList<IMAccessoryGroup>();
					groups.add(group);
					accessories = convertToAccessory(groups,products);
					listAdapter.notifyDataSetChanged();
					Dialog.dismiss();
				}
				public void fetchFailed() 
				{
					Dialog.dismiss();
				}
			});
        }
        if (IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("D"))
        {
        	
        	IMService.sharedInstance ().searchAccessoriesForSKU(product.getSku(), new IMSearchDelegate() {
			
			
				public void productSearchSuccessWithProducts(ArrayList<Product> _products) {
					// The found products replace the field, and filterGroups turns them into the
					// overall group plus one group per product group.
					products = _products;
					accessories = filterGroups (products);
					listAdapter.notifyDataSetChanged ();
					IMApplication.sharedInstance().setProductsList(products);
					Dialog.dismiss();
					
				}

				public void productSearchFailed() {
					Dialog.dismiss();
				}
			});
        }
	}
	
	/**
	 * The dialog is created on the hosting group activity. It cannot be cancelled, so it stays
	 * until a search callback dismisses it, or until a later start's search replaces it.
	 */
	private void showProgressDialogTab()
	{	
			// Closes a dialog left from an earlier start before the field is reassigned, because
			// callbacks dismiss only the dialog the field currently holds.
			if(Dialog != null)
				Dialog.dismiss();
			if(tabbargroupname.equals("SearchGroup"))
			{
				// The dialog is built on the group activity because this screen runs as a view
				// inside that group.
				Dialog = new ProgressDialog(SearchGroup.group);
				Dialog.setCancelable(false);
				Dialog.setMessage("Loading...");
				Dialog.show();
				
				
			}
			else
			if(tabbargroupname.equals("BasketGroup"))
			{
				Dialog = new ProgressDialog(BasketGroup.group);
				Dialog.setCancelable(false);
				Dialog.setMessage("Loading...");
				Dialog.show();
				
				
			}
			else
			{
				Dialog = new ProgressDialog(ScannerGroup.group);
				Dialog.setCancelable(false);
				Dialog.setMessage("Loading...");
				Dialog.show();
				
			}	
	}
	
	@SuppressWarnings("unchecked")
	private ArrayList<Accessory> convertToAccessory(ArrayList<IMAccessoryGroup>  acgroups, ArrayList<Product> _products){
		
		ArrayList<Accessory> accessories =new ArrayList<Accessory>();
		// Each group becomes one Accessory whose products are placeholders that carry only a SKU
		// in group3. A group with SKUs "A" and "B" gives two placeholders with group3 "A" and "B".
		// The count comes from the group, not from the list size.
		for(IMAccessoryGroup accessoryGroup:acgroups){
			ArrayList<String> names =accessoryGroup.getSkus();
			Accessory acc = new Accessory();
			ArrayList<Product> groupProducts = new ArrayList<Product>();
			for(String name: names){
				Product placeholder = new Product ();
				placeholder.setGroup3(name);
				groupProducts.add(placeholder);
			}
			acc = new Accessory(accessoryGroup.getGroupName(),accessoryGroup.getCount(),groupProducts);
			accessories.add(acc);
		}
		return accessories;
	}
	
	@SuppressWarnings("unchecked")
	private ArrayList<Accessory> filterGroups(ArrayList<Product> _products)
	{
		ArrayList<Accessory> accessories = new ArrayList<Accessory> ();
		ArrayList<Product> group = new ArrayList<Product> ();
		ArrayList<Product> copyOfProducts = new ArrayList<Product> (_products);
		
		// The first Accessory is the overall group, holding every product in input order.
		for (Product product : _products)
		{
			group.add (product);
		}
		Accessory ac = new Accessory (ALL_ACCESSORIES_GROUP, group.size(), group);
		accessories.add (ac);
		
		
		// find more accessories
		ArrayList<String> names = new ArrayList<String> ();
		for (Product product : copyOfProducts) 
		{
			names.add (product.getGroup3().trim());
		}
		// The HashSet drops repeated names, so the per-name groups follow the set's iteration
		// order, not the input order.
		HashSet<String> hs = new HashSet<String> ();
		hs.addAll (names);
		names.clear ();
		names.addAll (hs);

		for (String name : names) 
		{
			ArrayList<Product> newgroup = new ArrayList<Product> ();
			for (Product prod : copyOfProducts) 
			{
				// Names are compared after trimming, so "Kabel " and "Kabel" fall into one group.
				// For example, group3 values "Kabel", "Akku " and "Kabel " give the overall group
				// of 3, then "Kabel" with 2 and "Akku" with 1, in set order.
				if (name.equals (prod.getGroup3().trim()))
				{
					newgroup.add (prod);
				}
			}
			Accessory acc = new Accessory (name, newgroup.size(), newgroup);
			accessories.add (acc);
		}
		return accessories;
	}
		
	/**
	 * These data source methods, read by AccessoryListAdapter, reflect the list most recently
	 * assigned by a search callback.
	 */
	public int getCount() 
	{
		return accessories.size ();
	}

	public Accessory getItem (int i)
	{
		return accessories.get (i);
	}

	/**
	 * A list position is a direct index into accessories, because the adapter shows every entry in
	 * order.
	 */
	public void onItemClick (AdapterView<?> parent, View view, int position, long id) 
	{
		showProductsOfAccessory (position);
	}
}
