/*
 * Lists carrier codes fetched from IMService and stores the one the user taps. The activity is its
 * own data source: the adapter reads getCount and getItem on demand, so swapping the codes list
 * and calling notifyDataSetChanged is what redraws rows. Each onStart opens a progress dialog and
 * starts a fetch whose callback fills the list and closes that dialog. A tap stores the code
 * through IMApplication and hands control back to BasketGroup.group, which also handles the back
 * key.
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
import de.sysavel.IMOrder.entities.CarrierCode;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.basket.BasketGroup;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

public class GlobalCarrierCodeActivity extends IMListActivity implements IMFetchArrayDelegate, IGlobalCarrierCodeDataSource, AdapterView.OnItemClickListener  {

	/**
	 * Starts null but is set to an empty list in onCreate, so getCount returns 0 until a fetch
	 * succeeds instead of throwing.
	 */
	private ArrayList<CarrierCode> codes = null;
	ListView lvcarriercode;
	ProgressDialog Dialog;
	Button btnBack;
	GlobalCarrierCodeListAdapter listAdapter;
	
	Intent i = null;
	
	public ArrayList<CarrierCode> getCodes() {
		return codes;
	}

	public void setCodes(ArrayList<CarrierCode> codes) {
		this.codes = codes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.global_checkout_carrier_code_view_list);

	    ((TextView) findViewById(R.id.header_title)).setText(R.string.checkout_view_order_title);
	    lvcarriercode = (ListView)findViewById(R.id.lvglobalcarriercode);
	    lvcarriercode.setOnItemClickListener(this);

	    // The activity is passed three times: as context, as the data source the adapter reads
	    // from, and as the activity whose inflater the adapter uses.
	    listAdapter = new GlobalCarrierCodeListAdapter(this,this,this);
	    // Must be set before the ListView is given the adapter, because the ListView may call
	    // getCount at once and a null list would throw.
	    codes = new ArrayList<CarrierCode>();

	    lvcarriercode.setAdapter(listAdapter);
	    
	    // Reports the screen using the previous path, then overwrites the path, so the next
	    // screen's event sees "Shipment" as its prefix; swapping these two lines would change both
	    // events.
	    WBCallManager.SendOnScreenView(IMApplication.path + "/Shipment", "Shipment", "view", null,"Basket");
 	    IMApplication.path = "Shipment";
};

@Override
protected void onStart() {
    super.onStart();
    showProgressTab();
    // Runs on every onStart, so returning to this screen fetches again; the callback uses the
    // Dialog field that showProgressTab has just replaced.
    IMService.sharedInstance().fetchCarriesCodesGlobal(new IMFetchArrayDelegate() {
		
		@Override
		public void fetchSuccessWithArrayList(ArrayList products) {
			
			 // The raw ArrayList is stored unchecked as the list of CarrierCode that getItem
			 // returns.
			 setCodes(products);
			 lvcarriercode.setAdapter(listAdapter);
			 listAdapter.notifyDataSetChanged();
			 Dialog.dismiss();
		}
		
		@Override
		public void fetchFailed() {
			Dialog.dismiss();
		}
	});
}

	// Set selected carrier code into basket
	void pickCarrierCodeAndGoBack(CarrierCode code){
		IMApplication.sharedInstance().setCarrierCodes(code, this);
		BasketGroup.group.onAddressResult();
	}

	@Override
	public int getCount() {
		return codes.size();
	}

	@Override
	public CarrierCode getItem(int i) {
		return codes.get(i);
	}

	@Override
	public void fetchSuccessWithArrayList(ArrayList products) {
		Dialog.dismiss();
		codes = products;
		listAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void fetchFailed() {
		Dialog.dismiss();
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position outside the current list makes getItem throw; the exception is printed and
		// the tap is ignored.
		try
		{
			CarrierCode code = getItem(position);
			pickCarrierCodeAndGoBack(code);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void showProgressTab() 
	{
		// Needs BasketGroup.group to be set. The dialog and its message text come from that
		// object, not from this activity. A dialog still open from an earlier start is closed
		// before the field is replaced.
		if (Dialog != null)
			Dialog.dismiss();
		Dialog = new ProgressDialog(BasketGroup.group);
		Dialog.setCancelable(false);
		Dialog.setMessage(BasketGroup.group
				.getString(R.string.loading_wait));
		Dialog.show();
	}
	
	@Override
	public void onBackPressed() 
	{
   		// Back navigation goes through BasketGroup.group rather than finishing this activity.
   		BasketGroup.group.back(1);
	}
}
