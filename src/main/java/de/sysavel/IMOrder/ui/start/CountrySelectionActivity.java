/*
 * Lets the user pick a country on a cyclic wheel, then applies it to the application and the
 * current user. The wheel and the cancel/done bar stay hidden behind a progress dialog until
 * IMService returns the country list. Two parallel arrays feed the screen: namesArr supplies the
 * wheel's count and text, while countries supplies the Country objects. Index j in one always
 * matches index j in the other. currentposition is set when data arrives and again whenever a
 * scroll ends. Done reads it to choose the country, stores it, copies its currency and separators
 * to the user, fetches functions and closes.
 */
package de.sysavel.IMOrder.ui.start;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import de.sysavel.IMOrder.common.IMActivity;
import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.entities.Country;
import de.sysavel.IMOrder.entities.User;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class CountrySelectionActivity extends IMActivity implements IMFetchArrayDelegate, ICountryDatasource {
	
	public final static String COUNTRY_PREFERENCE_KEY = "country_id";
	Context context;
	/**
	 * Starts with one entry so the wheel adapter has a single blank row before the fetch fills it.
	 */
	private String namesArr[]={""};
	private ArrayList<Country> countries = null;
	String currentitemwheel=null;
	int currentposition;
	Button btncancel,btndone ; 
	RelativeLayout rlcanceldone;
	private CountryAdapter mAdapter;
	WheelView countryWheel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countrypicker);
		
		context = this;	
		mAdapter = new CountryAdapter(this);
		countries = new ArrayList<Country>();
		countryWheel = (WheelView) findViewById(R.id.city);
		rlcanceldone= (RelativeLayout) findViewById(R.id.rlcanceldone);
		rlcanceldone.setVisibility(View.INVISIBLE);
		 btncancel= (Button) findViewById(R.id.btncancel);
		 btncancel.setOnClickListener(new Button.OnClickListener() {
				

				@SuppressWarnings("static-access")
				public void onClick(View v) {
					finish();
				}
			});
		 btndone= (Button) findViewById(R.id.btndone);
		 btndone.setOnClickListener(new Button.OnClickListener() {
				

				@SuppressWarnings("static-access")
				public void onClick(View v) {
					System.out.println("position start"+currentitemwheel);  
					System.out.println("curent start"+currentposition);
					pickCountryAndGoBack();
				}
			});
		// The wheel is configured and given the adapter before any data exists; it is shown only
		// after a non-empty fetch.
		initWheel(R.id.slot_1, countryWheel);
		countryWheel.setVisibility(View.INVISIBLE);
		showProgressDialogWOParent();
		IMService.sharedInstance().fetchCountries(new IMFetchArrayDelegate(){

			@Override
			public void fetchSuccessWithArrayList(ArrayList _countries) {
				// namesArr is rebuilt in the same order as countries, so wheel index j names
				// countries.get(j); pickCountryAndGoBack depends on that match.
				if (_countries.size() > 0)
				{
					countries = _countries;
					namesArr=new String[countries.size()];

					countryWheel.setVisibility(View.VISIBLE);
					rlcanceldone.setVisibility(View.VISIBLE);

					// The adapter reads namesArr only through getItemsCount and getItemText, so
					// filling the array in the loop below still supplies the names.
					countryWheel.setViewAdapter(mAdapter);
					for( int j=0;j<countries.size();j++)
					{
						countries.get(j).getName();
						countries.get(j).getCountryId();
						namesArr[j]= countries.get(j).getName(); 
					}
					// Records the wheel's starting selection so Done works even if the user never
					// scrolls.
					currentitemwheel=namesArr[countryWheel.getCurrentItem()];
					currentposition=countryWheel.getCurrentItem();
					System.out.println("currentitemwheel"+currentitemwheel);
					System.out.println("currentposition"+currentposition);
				}
				else
				{
					// An empty list shows a toast and closes the screen; the wheel stays hidden.
					Toast.makeText(context, "No Countries!!!", Toast.LENGTH_LONG).show();
					finish();
				}
				dismissProgressDialog();
			}

			@Override
			public void fetchFailed() {
				finish();
				dismissProgressDialog();
				Log.i("#fetchCountries ", "failed");
			}
			
		});
	}
	@Override
	public void fetchSuccessWithArrayList(ArrayList products) {
		dismissProgressDialog();
		countries = products;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
	// Wheel scrolled flag
	private boolean wheelScrolled = false;
	// Wheel scrolled listener
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}
		// Selection is captured only when scrolling stops. For example, stopping on index 2 sets
		// currentposition to 2, and Done then picks countries.get(2).
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			currentitemwheel=namesArr[wheel.getCurrentItem()];
			currentposition=wheel.getCurrentItem();
			System.out.println("currentitemwheelonscroll"+currentitemwheel);
			System.out.println("currentpositionscroll"+currentposition);
		}
	};
	// Wheel changed listener
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Redraws the wheel on a value change only when no scroll is in progress.
			if (!wheelScrolled) {
			wheel.invalidateWheel(true);}
		}
	};

	/**
	 * Shows five rows at a time and wraps around at the ends; both listeners are attached here, so
	 * they are active before data loads.
	 */
	private void initWheel(int slot1, WheelView wheel) {
		// Adding city slot
		wheel.setVisibleItems(5);
		wheel.setWheelBackground(R.drawable.wheel_bg_holo);
		wheel.setWheelForeground(R.drawable.wheel_val_holo);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setViewAdapter(mAdapter);
		wheel.setCurrentItem(3);
		wheel.setCyclic(true);
	}
	/**
	 * Uses currentposition as the index into countries, then copies the chosen country's currency
	 * and both separators onto the user returned by IMService.
	 */
	void pickCountryAndGoBack() {
		Country selCountry = getItem(currentposition);
		IMApplication.sharedInstance().setCountry(selCountry);
		
		User user = IMService.sharedInstance().getUser();
		user.setCurrency(selCountry.getCurrency());
		user.setThousandSeperator(selCountry.getThousandSeperator());
		user.setDecimalSeperator(selCountry.getDecimalSeperator());
		


		
		// The screen finishes after the functions fetch, whether it succeeds or fails.
		IMService.sharedInstance().fetchFunctions(new IMFetchArrayDelegate(){

			@Override
			public void fetchSuccessWithArrayList(ArrayList functions) {
				dismissProgressDialog();
				Log.i("fetchFunctions ", "success");
				finish();
			}

			@Override
			public void fetchFailed() {
				dismissProgressDialog();
				Log.i("#fetchFunctions ", "failed");
				finish();
			}
			
		});
	}
	
	// Wheel adapters
	private class CountryAdapter extends AbstractWheelTextAdapter {

		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context) {
			// Each wheel row inflates city_holo_layout and puts its text into the city_name view.
			super(context, R.layout.city_holo_layout, NO_RESOURCE);
			setItemTextResource(R.id.city_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// Counts namesArr, not countries, so the wheel shows one blank row before loading
			// while getCount below returns 0.
			return namesArr.length;
		}


		protected CharSequence getItemText(int index) {
	    	return namesArr[index];
	      }
	}
	/**
	 * These ICountryDatasource methods expose the fetched countries by wheel index.
	 */
	@Override
	public int getCount() {
		return countries.size();
	}
	@Override
	public Country getItem(int i) {
		return countries.get(i);
	}

	@Override
	public void fetchFailed() {
		dismissProgressDialog();
		
	}
}
