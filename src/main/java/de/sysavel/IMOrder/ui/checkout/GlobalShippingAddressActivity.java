/*
 * Lists shipping addresses fetched from IMService and stores the one the user taps as the basket's
 * shipping address. The activity is the adapter's data source through getCount and getItem over
 * its addresses list. The fetch runs once per onCreate, behind a progress dialog built on
 * BasketGroup.group. A tap saves the address through IMApplication and calls
 * BasketGroup.group.onAddressResult.
 */
package de.sysavel.IMOrder.ui.checkout;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMListActivity;
import de.sysavel.IMOrder.entities.Address;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.basket.BasketGroup;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

public class GlobalShippingAddressActivity extends IMListActivity implements IMFetchArrayDelegate, IGlobalShippingAdressDataSource, AdapterView.OnItemClickListener  {

	private ArrayList<Address> addresses = null;
	ListView lvhippingaddress;
	ProgressDialog Dialog;
	Button btnBack;
	GlobalShippingAdressListAdapter listAdapter;
	
	Intent i = null;
	
	
	public ArrayList<Address> getAddresses() {
		return addresses;
	}

	public void setAddresses(ArrayList<Address> addresses) {
		this.addresses = addresses;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.global_checkout_shipping_address_view_list);

	    ((TextView) findViewById(R.id.header_title)).setText(R.string.checkout_view_shipping_title);
	    lvhippingaddress = (ListView)findViewById(R.id.lvglobalshippingaddress);
	    lvhippingaddress.setOnItemClickListener(this);

	    listAdapter = new GlobalShippingAdressListAdapter(this,this,this);
	    // Empty before setAdapter so the ListView can count rows before the fetch returns.
	    addresses = new ArrayList<Address>();
	    
	    lvhippingaddress.setAdapter(listAdapter);
	    
	    // Needs BasketGroup.group to be set, since showProgressTab builds its dialog from that
	    // object.
	    loadAddresses();
 	    // Sends the event with the old path and only then stores "DeliveryAddress" as the new
 	    // path.
 	    WBCallManager.SendOnScreenView(IMApplication.path + "/DeliveryAddress", "Delivery Address", "view", null,"Basket");
 	    IMApplication.path = "DeliveryAddress";
	};
	
	void loadAddresses(){
		showProgressTab();
		// The callback replaces the list, reattaches the adapter and refreshes it, then closes the
		// dialog; on failure it only closes the dialog and the list stays empty.
		IMService.sharedInstance().fetchAddressesGlobal(new IMFetchArrayDelegate() {

			@Override
			public void fetchSuccessWithArrayList(ArrayList products) {
				
				 setAddresses(products);
				 lvhippingaddress.setAdapter(listAdapter);
				 listAdapter.notifyDataSetChanged();
				 Dialog.dismiss();
			}
			
			@Override
			public void fetchFailed() {
				Dialog.dismiss();
			}

		});
	}
	
	// Set selected address into basket
	void pickAddressAndGoBack(Address address){
		// Unlike the carrier code screen, only the address is passed, without the activity.
		IMApplication.sharedInstance().setShippingAdress(address);
		BasketGroup.group.onAddressResult();
	}

	@Override
	public void fetchSuccessWithArrayList(ArrayList products) {
		addresses = products;
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void fetchFailed() {
		
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Address getItem(int i) {
		return addresses.get(i);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Address address = getItem(position);
		pickAddressAndGoBack(address);
	}
	
	/**
	 * Assigns a new dialog each call; any dialog already in the field is not dismissed here.
	 */
	private void showProgressTab() {
		Dialog = new ProgressDialog(BasketGroup.group);
		Dialog.setCancelable(false);
		Dialog.setMessage(BasketGroup.group
				.getString(R.string.loading_wait));
		Dialog.show();
	}
	
	@Override
	public void onBackPressed() 
	{
   		BasketGroup.group.back(1);
	}
}
