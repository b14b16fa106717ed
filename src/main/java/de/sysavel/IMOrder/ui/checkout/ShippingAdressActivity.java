/*
 * Shows the user's shipping addresses and saves the tapped one as the shipping address, then
 * closes. The activity passes itself as the fetch delegate, so its own fetchSuccessWithArrayList
 * swaps in the results and refreshes the adapter, which reads them back through getCount and
 * getItem. No progress dialog is shown, and a failed fetch leaves the list empty.
 */
package de.sysavel.IMOrder.ui.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMListActivity;
import de.sysavel.IMOrder.entities.Address;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

public class ShippingAdressActivity extends IMListActivity implements IMFetchArrayDelegate, IShippingAdressDataSource, AdapterView.OnItemClickListener  {

	private ArrayList<Address> addresses = null;
	ListView lvhippingaddress;
	ShippingAdressListAdapter listAdapter;
	
	Intent i = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.shippingadress_list_view);

	    ((TextView) findViewById(R.id.header_title)).setText(R.string.checkout_view_shipping_title);
	    lvhippingaddress = (ListView)findViewById(R.id.lvhippingaddress);
	    lvhippingaddress.setOnItemClickListener(this);

	    listAdapter = new ShippingAdressListAdapter(this,this,this);
	    // Empty until the fetch returns, so the first layout pass counts 0 rows instead of hitting
	    // null.
	    addresses = new ArrayList<Address>();
	    
	    lvhippingaddress.setAdapter(listAdapter);
	    
	    loadAddresses();
	};
	
	void loadAddresses(){
		// Delegate is this activity, so results arrive in fetchSuccessWithArrayList below.
		IMService.sharedInstance().fetchAddresses(this);
	}
	
	// Set selected address into basket
	void pickAddressAndGoBack(Address address){
		IMApplication.sharedInstance().setShippingAdress(address);
		// Finishing returns to whichever activity started this one, rather than going through
		// BasketGroup as the global screens do.
		this.finish();
	}

	@Override
	public void fetchSuccessWithArrayList(ArrayList products) {
		// Replacing the reference is enough because the adapter reads the list through the data
		// source methods on every call.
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
}
