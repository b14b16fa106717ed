/*
 * Login screen that restores the last user's details, fetches the BR codes, lets the user pick a
 * country and a BR code, and sends the login through IMService. onCreate loads saved values from
 * preferences into the shared User, wires the listeners, checks the network and starts the fetch.
 * The fetch callback splits each "country;bnr" entry into a BR list and a de-duplicated country
 * list, attaches them to the spinners and selects the saved values. The firststartup, initialized
 * and startup flags decide when the spinners get placeholder or real lists and when a country
 * change clears the BR choice. A login copies the form back into User and ends in one of the
 * IMLoginDelegate callbacks; on success the form is saved to preferences and the screen closes.
 */
package de.sysavel.IMOrder.ui.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.sysavel.IMOrder.common.IMActivity;
import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMConstants;
import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.User;
import de.sysavel.IMOrder.model.AsyncHttpClient;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMLoginDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.helper.Utils;
import de.sysavel.IMOrder.ui.start.StartActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LoginActivity extends IMActivity implements IMLoginDelegate {

	private Spinner landSpinner;
	private Spinner brSpinner;
	private TextView messageLabel;
	private Button loginButton;
	private EditText passwortText;
	private EditText userIdText;
	private EditText kundennummerText;
	/**
	 * Each adapter is replaced whenever its list is rebuilt, and getPosition in initializeSpinners
	 * is read from the current one.
	 */
	private CustomAdapter<CharSequence> land_adapter;
	private CustomAdapter<CharSequence> br_adapter;
	private AsyncHttpClient loginClient;
	/**
	 * After the fetch this holds one BR code per product across all countries;
	 * loadBrCodesForCountry later narrows it to one country's codes.
	 */
	private String[] brSpinnerArray;
	/**
	 * Country codes from the fetch, reduced to unique values in first-seen order.
	 */
	private String[] landSpinnerArray;
	/**
	 * Entries of the form "country;bnr", as passed to fetchSuccessWithArrayList.
	 */
	private ArrayList<String> products = new ArrayList<String>();
	/**
	 * Stays false until initializeSpinners has selected the saved values, so country selections
	 * before that are ignored.
	 */
	boolean initialized = false;
	/**
	 * Lets the first country selection with a BR chosen keep that BR; any later selection resets
	 * the BR list.
	 */
	boolean startup = true;
	/**
	 * Read from preferences with a default of true; login success stores false, and the first
	 * country touch after the fetch clears it in memory.
	 */
	boolean firststartup;
	Intent infoIntent;


	/**
	 * Preference file and keys
	 */
	static final String PREFERENCE_FILE = "IMUserPrefs";
	static final String BR_PREFERENCE_KEY = "br";
	static final String COUNTRYCODE_PREFERENCE_KEY = "countryCode";
	static final String CUSTOMERID_PREFERENCE_KEY = "customerId";
	static final String USERID_PREFERENCE_KEY = "userId";
	static final String LANGUAGE_PREFERENCE_KEY = "language";
	/**
	 * Absent until a login succeeds, so getBoolean falls back to true.
	 */
	static final String APP_FIRSTARTUP_KEY = "firststartup";

	public ArrayList<String> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<String> products) {
		this.products = products;
	}

	/*
	 * Animation that goes from bottom
	 */
	private Animation inFromBottom() {

		// Starts one parent height below its place (fromY 1.0) and ends in place, over 500 ms with
		// acceleration.
		Animation inFromBottom = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		inFromBottom.setDuration(500);
		inFromBottom.setInterpolator(new AccelerateInterpolator());
		return inFromBottom;
	}

	/*
	 * Animation that goes to upper side
	 */
	private Animation outToUpper() {
		// Moves from its place up by one full parent height, over 500 ms with acceleration.
		Animation outToUpper = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -1.0f);

		outToUpper.setDuration(500);
		outToUpper.setInterpolator(new AccelerateInterpolator());
		return outToUpper;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including a return from StartActivity or TwoFactorAuthActivity.
		slideViewUp();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.global_login_form);
		// The form is the launcher's: show the controls read here and hide the launcher's own
		for (int id : new int[] { R.id.land, R.id.br, R.id.kundennr, R.id.btnLogin })
			findViewById(id).setVisibility(View.VISIBLE);
		for (int id : new int[] { R.id.countrySelectionButton, R.id.LoginButton, R.id.LoginButtonDisabled, R.id.btncoditionofuseenable,
				R.id.btncoditionofusedisable, R.id.btncontactusenable, R.id.btncontactusdisable })
			findViewById(id).setVisibility(View.GONE);


		brSpinner = (Spinner) getWindow().findViewById(R.id.br);

		kundennummerText = (EditText) getWindow().findViewById(R.id.kundennr);

		userIdText = (EditText) getWindow().findViewById(R.id.userid);

		// The value read later by fillUserObjectFromForm is the one Utils.fillLeadingZeros returns
		// once focus has left this field.
		userIdText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {

				if (!hasFocus) {
					String text = userIdText.getText().toString();

					userIdText.setText(Utils.fillLeadingZeros(text));
				}

			}
		});

		landSpinner = (Spinner) getWindow().findViewById(R.id.land);

		passwortText = (EditText) getWindow().findViewById(R.id.passwort);

		messageLabel = (TextView) getWindow().findViewById(R.id.messagelabel);

		TextView headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.headerTitleLogin);

		// Must come before the listeners and the fetch: it sets firststartup and fills User with
		// the saved country code that the fetch below uses.
		loadFromPreferences();

		// The client is taken over, and the application's reference is cleared so it is handed out
		// only once.
		loginClient = IMApplication.sharedInstance().getLoginAsyncHttpClient();

		IMApplication.sharedInstance().setLoginAsyncHttpClient(null);

		this.loginButton = (Button) this.findViewById(R.id.btnLogin);

		this.loginButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				callLogin();
			}

		});

		/*
		 * On first start, fill the BR spinner with the loaded codes on touch
		 */
		brSpinner.setOnTouchListener(new View.OnTouchListener() {

			// Returning false lets the spinner still handle the touch and open its dropdown.
			// Reattaching br_adapter here installs the adapter that loadBrCodesForCountry builds
			// but does not attach. The first start ends with the country spinner's fill, so a
			// BR touch before it leaves that fill to come.
			public boolean onTouch(View v, MotionEvent event) {

				// brSpinnerArray stays null until the fetch succeeds, so an earlier touch only
				// reattaches whatever br_adapter holds.
				if (firststartup == true && brSpinnerArray != null) {
					setUpSpinnersBR((brSpinnerArray));
				}

				brSpinner.setAdapter(br_adapter);
				return false;
			}
		});

		/*
		 * On first start, fill the country spinner with the loaded countries on first touch
		 */
		landSpinner.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The first touch after the fetch swaps the single empty placeholder for the real
				// countries; clearing the flag stops later touches and fillFormWithUserData from
				// doing it again.
				if (firststartup == true) {
					if (landSpinnerArray != null) {

						setUpSpinnersLand((landSpinnerArray));
						firststartup = false;
					}
				}

				// When the BR selection is the empty placeholder, the code list for the country
				// now shown is built so that the BR touch listener can attach it.
				if (brSpinner.getSelectedItem() != null) {
					if (brSpinner.getSelectedItem().toString().equals("")) {
						String land = landSpinner.getSelectedItem().toString();
						loadBrCodesForCountry(land);
					}
				}

				return false;
			}
		});

		landSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {

			}
		});

		/*
		 * If country is changed in the land dropdown the Bnr Codes are
		 * filtered to codes related to the country ccd
		 */
		landSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The first selection with a BR chosen, which comes from initializeSpinners
				// picking the saved country, keeps the saved BR. Any later change of country
				// resets BR to one empty entry, so a code from the new country's list must be
				// picked.
				if (initialized) {

					String ccd = parent.getItemAtPosition(position).toString();
					// A BR list with no codes for the earlier country has no selection.
					if (brSpinner.getSelectedItem() != null && !brSpinner.getSelectedItem().toString().equals("")) {
						if (startup == true) {
							startup = false;
						} else
							setUpSpinnersBR(new String[] { "" });

					}

					// Builds br_adapter for this country without attaching it; the BR touch
					// listener attaches it.
					loadBrCodesForCountry(ccd);
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Offline, the fields are disabled and the activity is finished.
		checkNetwork();

		// Uses the country code restored from preferences, or "" when none was saved.
		loadBrAndCountryData(IMService.sharedInstance().getUser()
				.getCountryCode());

		// Only once a login has succeeded before does focus go to the password field with the
		// keyboard forced open.
		if (firststartup == false) {
			this.passwortText.requestFocus();
			((InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	void checkNetwork() {
		boolean isConnected = IMHelper.isNetworkAvailable();
		
		if (!isConnected) {
			enableFields(false);
			finish();
		}
	}
	
	void enableFields(boolean enabled)
	{
		landSpinner.setEnabled(enabled);
		brSpinner.setEnabled(enabled);
		loginButton.setEnabled(enabled);
		passwortText.setEnabled(enabled);
		kundennummerText.setEnabled(enabled);
		userIdText.setEnabled(enabled);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_opt_start, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True is returned only for the info item; for any other item super runs, but its result
		// is dropped and false is returned.
		boolean eventConsumed = false;

		switch (item.getItemId()) {
		case R.id.menu_start_info: {
			infoIntent = new Intent(this, StartActivity.class);
			String showInfo = "showInfo";
			// The extra's key and value are the same string; request code 0.
			infoIntent.putExtra(showInfo, showInfo);
			startActivityForResult(infoIntent, 0);
			eventConsumed = true;

			break;
		}
		default:
			super.onOptionsItemSelected(item);
			break;
		}

		return eventConsumed;
	}

	private void slideViewUp() {
		View slideView = findViewById(R.id.logintable1);
		slideView.setAnimation(inFromBottom());

	}

	private void slideViewDown() {
		View slideView = findViewById(R.id.logintable1);
		slideView.setAnimation(outToUpper());

	}

	/*
	 * for the new BR Spinner
	 */
	private void loadBrCodesForCountry(String ccd) {

		// Example: products ["DE;100","AT;200","DE;300"] with ccd "DE" gives ["100","300"]. An
		// empty product list gives an empty adapter, so the BR spinner has no selection.
		ArrayList<String> filteredBrSpinnerArrayList = new ArrayList<String>();

		/*
		 * for each product
		 */
		ArrayList<String> products = this.getProducts();

		for (int i = 0; i < products.size(); i++) {
			// split the String according to the scheme country;bnr
			String[] elements = products.get(i).split(";");
			if (ccd.equals(elements[0])) {
				filteredBrSpinnerArrayList.add(elements[1]);
			}

		}

		String[] filteredBrSpinnerArray = new String[filteredBrSpinnerArrayList
				.size()];
		int j = 0;
		for (String s : filteredBrSpinnerArrayList) {
			filteredBrSpinnerArray[j] = s;
			j++;
		}
		// Replaces the full BR list, and the first-start BR touch then shows only this country's
		// codes.
		brSpinnerArray = filteredBrSpinnerArray;
		br_adapter = new CustomAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, brSpinnerArray);
		br_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * On a first start both adapters hold only "", so saved values of "" match position 0.
	 */
	private void initializeSpinners() {

		User user = IMService.sharedInstance().getUser();

		String savedBnrString = user.getBnr();

		String savedLandString = user.getCountryCode();

		brSpinner.setSelection(br_adapter.getPosition(savedBnrString));
		landSpinner.setSelection(land_adapter.getPosition(savedLandString));

		// Set only after both selections, so the listener can tell later country changes apart
		// from the restore.
		initialized = true;
	}

	private void loadBrAndCountryData(String ccd) {
		this.showProgressDialog();
		IMFetchArrayDelegate delegate = new IMFetchArrayDelegate() {

			// Example: ["DE;100","AT;200","DE;300"] gives brSpinnerArray ["100","200","300"] and
			// landSpinnerArray ["DE","AT","DE"], which the LinkedHashSet reduces to ["DE","AT"].
			public void fetchSuccessWithArrayList(ArrayList products) {

				setProducts(products);

				if (products != null) {

					brSpinnerArray = new String[products.size()];
					landSpinnerArray = new String[products.size()];

					for (int i = 0; i < products.size(); i++) {

						String[] elements = ((String) products.get(i))
								.split(";");

						brSpinnerArray[i] = elements[1];

						landSpinnerArray[i] = elements[0];

					}

					List<String> list = Arrays.asList(landSpinnerArray);
					Set<String> set = new LinkedHashSet<String>(list);
					String[] filteredLandSpinnerArray = new String[set.size()];
					int k = 0;
					for (String s : set) {

						filteredLandSpinnerArray[k] = s;
						k++;

					}

					landSpinnerArray = filteredLandSpinnerArray;

					// The adapters must be attached before initializeSpinners reads positions from
					// them.
					fillFormWithUserData();

					initializeSpinners();
					
					dismissProgressDialog();
				}

			}

			// No list is attached, so the spinners have no selection and fillUserObjectFromForm
			// keeps the saved BR and country.
			public void fetchFailed() {
				dismissProgressDialog();
				
			}

		};
		IMService.sharedInstance().fetchBrCodes(delegate, ccd);

	}

	/**
	 * A fresh adapter over the array is attached, replacing the spinner's list and its current
	 * selection.
	 */
	private void setUpSpinnersLand(String[] land) {

		this.land_adapter = new CustomAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, land);

		this.land_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		this.landSpinner.setAdapter(this.land_adapter);

		this.land_adapter.notifyDataSetChanged();

	}

	private void setUpSpinnersBR(String[] br) {
		this.br_adapter = new CustomAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, br);

		this.br_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.brSpinner.setAdapter(this.br_adapter);
		this.br_adapter.notifyDataSetChanged();

	}

	private void fillFormWithUserData() {

		User user = IMService.sharedInstance().getUser();

		// After a successful login the real lists are shown at once; on a first start each spinner
		// gets one empty entry until its first touch.
		if (firststartup == false) {
			setUpSpinnersBR((brSpinnerArray));
			setUpSpinnersLand((landSpinnerArray));
		}

		else {

			setUpSpinnersBR(new String[] { "" });
			setUpSpinnersLand(new String[] { "" });

		}

		brSpinner.setAdapter(br_adapter);
		landSpinner.setAdapter(land_adapter);

		userIdText.setText(user.getUserId());
		kundennummerText.setText(user.getCustomerNumber());
		// Clears any earlier message.
		messageLabel.setText("");
	}

	private void fillUserObjectFromForm() {

		// The device language replaces the one loaded from preferences.
		Locale current = Locale.getDefault();
		String language = current.getLanguage();

		User user = IMService.sharedInstance().getUser();

		user.setCustomerNumber(this.kundennummerText.getText().toString());
		user.setUserId(this.userIdText.getText().toString());
		// Without loaded codes the spinners have no selection and the saved values stay.
		user.setBnr(this.brSpinner.getSelectedItem() == null ? user.getBnr() : this.brSpinner.getSelectedItem().toString());
		user.setCountryCode(this.landSpinner.getSelectedItem() == null ? user.getCountryCode() : this.landSpinner.getSelectedItem().toString());
		user.setLanguage(language);

		this.passwortText = (EditText) this.getWindow().findViewById(
				R.id.passwort);
		user.setPassword(this.passwortText.getText().toString().trim());

	}

	private void callLogin() {

		User user = IMService.sharedInstance().getUser();

		showProgressDialog();

		fillUserObjectFromForm();

		// The result arrives through loginSuccess, loginFailed or login_2FA_Required.
		IMService.sharedInstance().loginUserWithDelegate(this);

	}

	protected void onDestroy() {

		super.onDestroy();

	}

	public void loginFailed(String message) {

		IMApplication.sharedInstance().setUserlogin(false);
		showErrorDialog(message);
		dismissProgressDialog();

	}

	/**
	 * Tints the window background, then starts TwoFactorAuthActivity on top without finishing this
	 * screen.
	 */
	public void login_2FA_Required(IMConstants.Response_2FA response) {
		dismissProgressDialog();
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CCFF0000")));
		Intent intent = new Intent(LoginActivity.this, TwoFactorAuthActivity.class);
		startActivity(intent);
		
	}
	public void showErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(true)
				.setPositiveButton(getText(R.string.btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		AlertDialog alert = builder.create();

		alert.show();

	}

	/**
	 * Settings are saved before the screen slides away and finish() closes it.
	 */
	public void loginSuccess() {

		IMApplication.sharedInstance().setUserlogin(true);
		IMApplication.sharedInstance().displayedAdds = new ArrayList<>();
		rememberInPreferences();
		slideViewDown();
		dismissProgressDialog();
		super.finish();

	}
	public void dismissdialog(){
		
	}

	/**
	 * Stores what fillUserObjectFromForm put into User, without the password, and clears the
	 * first-start flag; commit writes synchronously.
	 */
	public void rememberInPreferences() {

		SharedPreferences settings = getSharedPreferences(PREFERENCE_FILE,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		User user = IMService.sharedInstance().getUser();

		editor.putString(BR_PREFERENCE_KEY, user.getBnr());
		editor.putString(CUSTOMERID_PREFERENCE_KEY, user.getCustomerNumber());
		editor.putString(USERID_PREFERENCE_KEY, user.getUserId());
		editor.putString(COUNTRYCODE_PREFERENCE_KEY, user.getCountryCode());
		editor.putString(LANGUAGE_PREFERENCE_KEY, user.getLanguage());

		editor.putBoolean(APP_FIRSTARTUP_KEY, false);
		editor.commit();
	}

	public void loadFromPreferences() {

		SharedPreferences settings = getSharedPreferences(PREFERENCE_FILE,
				MODE_PRIVATE);

		User user = IMService.sharedInstance().getUser();

		// Missing keys default to true, "" for the IDs and codes, and "DE" for the language.
		firststartup = settings.getBoolean(APP_FIRSTARTUP_KEY, true);

		user.setCustomerNumber(settings.getString(CUSTOMERID_PREFERENCE_KEY,
				""));

		user.setUserId(settings.getString(USERID_PREFERENCE_KEY, ""));
		user.setBnr(settings.getString(BR_PREFERENCE_KEY, ""));

		user.setCountryCode(settings.getString(COUNTRYCODE_PREFERENCE_KEY, ""));

		user.setLanguage(settings.getString(LANGUAGE_PREFERENCE_KEY, "DE"));

	}

	/**
	 * Only the closed spinner view is changed: its text is set to size 11, in sp, while the
	 * dropdown rows keep the default size.
	 */
	class CustomAdapter<T> extends ArrayAdapter<T> {
		public CustomAdapter(Context context, int textViewResourceId,
				T[] objects) {
			super(context, textViewResourceId, objects);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			if (view instanceof TextView) {
				((TextView) view).setTextSize(11);
			}
			return view;
		}
	}

}
