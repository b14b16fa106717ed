package de.sysavel.IMOrder.ui.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMListActivity;
import de.sysavel.IMOrder.entities.CarrierCode;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

/**
 * Diese Activity dient zur Auswahl des Carrier Codes fuer einen Checkout
 * 
 */
public class CarrierCodeActivity extends IMListActivity implements
		IMFetchArrayDelegate, ICarrierCodeDataSource, AdapterView.OnItemClickListener
{
	
	/**
	 * Adapter fuer die ListView
	 */
	@SuppressWarnings("rawtypes")
	CarrierCodeListAdapter listAdapter;
	
	/**
	 * Liste der Carrier Codes
	 */
	private ArrayList<CarrierCode> codes = null;
	
	/**
	 * List View auf dieser Activity
	 */
	ListView lvcarriercode;
	
	/**
	 * Verbindungsobjekt
	 */
	@SuppressWarnings("unused")
	Intent intent = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carriercode_list_view);
		
		/**
		 * Ueberschrift
		 */
		((TextView) findViewById(R.id.header_title)).setText(R.string.checkout_view_order_title);
		
		lvcarriercode = (ListView) findViewById(R.id.lvcarriercode);
		lvcarriercode.setOnItemClickListener(this);
		listAdapter = new CarrierCodeListAdapter(this, this, this);
		// codes starts as an empty list so that getCount returns 0 when setAdapter queries it
		// before the fetch has answered.
		codes = new ArrayList<CarrierCode>();
		lvcarriercode.setAdapter(listAdapter);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		showProgressDialog();
		// This runs on every onStart, so the list reloads each time the screen becomes visible.
		// Both the success and the failure callback dismiss the progress dialog.
		IMService.sharedInstance().fetchCarrierCodes(this);
	}
	
		/**
		 * Gewaehlten Carrier Code speichern und zurueckkehren
		 */
	void pickCarrierCodeAndGoBack(CarrierCode code)
	{
		// The choice is stored in the application object. CheckoutStartActivity reads it again in
		// its onStart after this activity finishes.
		IMApplication.sharedInstance().setCarrierCodes(code,this);
		finish();
		
	}
	
	
	/**
	 * Anzahl der Carrier Codes fuer den Adapter erfragen (Interface)
	 */
	@Override
	public int getCount()
	{
		return codes.size();
	}
	
	/**
	 * Objekte zum Darstellen in der ListView liefern (Interface)
	 */
	@Override
	public CarrierCode getItem(int i)
	{
		return codes.get(i);
	}
	
	/**
	 * Bei erfolgreicher Abfrage die Carrier Codes erhalten
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void fetchSuccessWithArrayList(ArrayList products)
	{
		dismissProgressDialog();
		// The fetched list replaces codes. notifyDataSetChanged makes the ListView read getCount
		// and getItem again from the new list.
		codes = products;
		listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Bei Fehler
	 */
	@Override
	public void fetchFailed()
	{
		dismissProgressDialog();
	}
	
	/**
	 * Click-Handler fuer Row
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The clicked position is used directly as the index into codes.
		CarrierCode code = getItem(position);
		pickCarrierCodeAndGoBack(code);		
	}

	
}
