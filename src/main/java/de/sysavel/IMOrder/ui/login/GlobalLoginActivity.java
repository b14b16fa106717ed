/*
 * Login screen that pre-fills the form from saved preferences, checks the entered credentials and
 * starts the login request that fits the selected country. It takes results through the
 * IMLoginDelegate callbacks. On success it saves the user data and opens the tab screen. A
 * two-factor response either opens TwoFactorAuthActivity or ends in an error dialog. Each time the
 * screen starts or resumes, it swaps its enabled and disabled button pairs depending on whether a
 * country is selected. The app tour is shown once, for CA or USA, on the first run.
 */
package de.sysavel.IMOrder.ui.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.de.sysavel.IMOrder.exceptions.StateListResponseException;
import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.AppTour.NewAppTour;
import de.sysavel.IMOrder.common.IMActivity;
import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMConstants.Response_2FA;
import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.IMTrackingGroup;
import de.sysavel.IMOrder.entities.User;
import de.sysavel.IMOrder.model.AsyncHttpClient;
import de.sysavel.IMOrder.model.IMLoginDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.model.IMStringParameterDelegate;
import de.sysavel.IMOrder.model.ProductGroups;
import de.sysavel.IMOrder.ui.helper.IMAnimationHelper;
import de.sysavel.IMOrder.ui.helper.ImageLoader;
import de.sysavel.IMOrder.ui.start.CountrySelectionActivity;
import de.sysavel.IMOrder.ui.start.IMMobileTabActivity;
import de.sysavel.IMOrder.ui.start.InfoActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.Locale;

public class GlobalLoginActivity extends IMActivity implements IMLoginDelegate {

	private EditText userIdText, passwortText;

	final String TAG = "GlobalLoginActivity";
	/**
	 * Private preferences file for the keys below; rememberInPreferences writes them after a
	 * successful login and loadFromPreferences reads them back in onCreate. The app tour flag is
	 * kept in the default shared preferences, not in this file.
	 */
	public static final String PREFERENCE_FILE = "IMUserPrefs";
	public static final String USERID_PREFERENCE_KEY = "userId";
	static final String COUNTRYCODE_PREFERENCE_KEY = "countryCode",
			LANGUAGE_PREFERENCE_KEY = "language", CUSTOMERID_PREFERENCE_KEY = "customerId", BR_PREFERENCE_KEY = "br",
			APP_FIRSTARTUP_KEY = "firststartup";

	TextView startInfoVersion = null;

	/**
	 * Read from APP_FIRSTARTUP_KEY, which defaults to true and is set to false after the first
	 * successful login; when false, onCreate focuses the password field and forces the keyboard
	 * open.
	 */
	boolean firststartup;

	private AsyncHttpClient loginClient;

	private Button loginButton, loginButtonDisabled;

	/**
	 * Each action has an enabled and a disabled button, swapped by visibility; the disabled ones
	 * are visible until a named country is selected.
	 */
	Button btncoditionofuseenable, btncoditionofusedisable, btncontactusenable, btncontactusdisable;

	private Button countrySelectionButton = null;

	private ImageLoader imageLoader;

	RelativeLayout rllogin;

	IMTrackingGroup group;

	private RelativeLayout temprlyt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activityIndex = 1;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.global_login_form);
		userIdText = (EditText) getWindow().findViewById(R.id.userid);
		passwortText = (EditText) getWindow().findViewById(R.id.passwort);

		rllogin = (RelativeLayout) findViewById(R.id.rllogin);

		// Must run before fillFormWithUserData, which copies the user id this call puts into the
		// shared User into the id field.
		loadFromPreferences();
		fillFormWithUserData();
		initUserSetting();
		// Clears any two-factor state left over from an earlier attempt.
		reset_2FA_Info();

		try {
			// The version name is appended to the localized label; if the package lookup fails,
			// the label keeps its layout text.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			startInfoVersion = (TextView) findViewById(R.id.Start_info_version);
			startInfoVersion.setText(getString(R.string.start_info_version) + " " + version);
			startInfoVersion.getText().toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// get the current device locale; save
		Locale currentLocale = getResources().getConfiguration().locale;
		// The device locale is stored every time; the current language is only set when none is
		// set yet.
		IMApplication.sharedInstance().setDeviceLocale(currentLocale);

		if (IMApplication.sharedInstance().getCurrentLanguage() == null) {
			// use the device language code as the current language
			String lang = Locale.getDefault().getLanguage().toLowerCase().substring(0, 2);
			if (lang != null) {
				IMApplication.sharedInstance().setCurrentLanguage(lang);
			} else {
				// not found - fall back to English
				IMApplication.sharedInstance().setCurrentLanguage("en");
			}
		}

		loginButton = (Button) findViewById(R.id.LoginButton);
		loginButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// Each incomplete case shows the same message; login is only started when both
				// fields contain text.
				if (userIdText.getText().toString().length() == 0
						&& passwortText.getText().toString().length() == 0) {

					Toast.makeText(GlobalLoginActivity.this, R.string.textLoginUsernamePasswordEmpty, Toast.LENGTH_SHORT)
							.show();
				} else if (passwortText.getText().toString().length() == 0) {

					Toast.makeText(GlobalLoginActivity.this, R.string.textLoginUsernamePasswordEmpty, Toast.LENGTH_SHORT)
							.show();

				} else if (userIdText.getText().toString().length() == 0) {

					Toast.makeText(GlobalLoginActivity.this, R.string.textLoginUsernamePasswordEmpty, Toast.LENGTH_SHORT)
							.show();

				} else {
					// Two-factor state is cleared again before each attempt, so a new login does
					// not carry an old auth code or flags.
					reset_2FA_Info();
					callLogin();
				}
			}
		});

		loginButtonDisabled = (Button) findViewById(R.id.LoginButtonDisabled);

		// Start state: the disabled variants are visible and the enabled ones hidden; onStart and
		// onResume switch them once a country is known.
		loginButtonDisabled.setVisibility(View.VISIBLE);

		btncoditionofuseenable = (Button) findViewById(R.id.btncoditionofuseenable);

		btncoditionofuseenable.setVisibility(View.INVISIBLE);

		btncoditionofuseenable.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startRightsInfo();
			}
		});

		btncoditionofusedisable = (Button) findViewById(R.id.btncoditionofusedisable);

		btncoditionofusedisable.setVisibility(View.VISIBLE);

		btncontactusenable = (Button) findViewById(R.id.btncontactusenable);

		btncontactusenable.setVisibility(View.INVISIBLE);

		btncontactusenable.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startContactInfo();
			}
		});

		btncontactusdisable = (Button) findViewById(R.id.btncontactusdisable);

		btncontactusdisable.setVisibility(View.VISIBLE);

		// get the country drop down select button
		countrySelectionButton = (Button) findViewById(R.id.countrySelectionButton);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String message = extras.getString("logout");

			System.out.println("got the values");

		}

		// Opens the country selection for a result and hides the keyboard; the button label and
		// button states are refreshed in onStart and onResume when this screen comes back.
		countrySelectionButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// on country select; open the country selection
				callCountrySelection();

				hideSoftKeyboard();

			}
		});

		if (firststartup == false) {
			passwortText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}

		// Used as the prefix of the tracked screen path in loginSuccess, e.g.
		// "LoginPage/Tracking".
		IMApplication.path = "LoginPage";

		// The loader is also registered on the application, so other screens use the same
		// instance.
		imageLoader = new ImageLoader(getApplicationContext(), R.drawable.loading_trans);
		IMApplication.sharedInstance().setImageLoader(imageLoader);

	}

	private boolean checkForCameraDevice() {
		return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	// show the rights info
	void startRightsInfo() {
		Intent i = new Intent(this, InfoActivity.class);
		// InfoActivity is told which page to show by the "link" extra: "rights" here and "contact"
		// in startContactInfo.
		i.putExtra("link", "rights");
		startActivityForResult(i, 0);
	}

	// show the contact info
	void startContactInfo() {
		Intent i = new Intent(this, InfoActivity.class);
		i.putExtra("link", "contact");
		startActivityForResult(i, 0);
	}

	// open the country selection screen
	protected void callCountrySelection() {

		Intent i = new Intent(this, CountrySelectionActivity.class);
		startActivityForResult(i, 0);

	}

	/**
	 * Copies the form into the shared User that the login calls send. The password is trimmed but
	 * the user id is not, so " abc " is sent as typed. The language is taken from the device
	 * default locale.
	 */
	private void fillUserObjectFromForm() {
		String locale = Locale.getDefault().getLanguage();

		User user = IMService.sharedInstance().getUser();
		user.setUserId(userIdText.getText().toString());
		user.setLanguage(locale);

		passwortText = (EditText) getWindow().findViewById(R.id.passwort);
		user.setPassword(passwortText.getText().toString().trim());

	}

	private void callLogin() {
		// The progress dialog is closed by loginFailed, loginSuccess, login_2FA_Required or
		// dismissdialog.
		showProgressDialogWOParent();

		hideSoftKeyboard();

		fillUserObjectFromForm();

		// The environment type of the selected country picks the login call: "E" uses the
		// Endeavour login, "L" uses the legacy login, with its own variant for country id "US".
		if (IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("E")) {

			IMService.sharedInstance().LoginUserWithDelegateForEndeavour(this, this);
		}

		if (IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("L")) {

			if (IMApplication.sharedInstance().getCountry().getCountryId().equals("US")) {

				IMService.sharedInstance().LoginUserForUSWithDelegateForLegacy(this, this);

			} else {

				IMService.sharedInstance().LoginUserWithDelegateForLegacy(this, this);

			}

		}

		// reset the list of displayed ads
		IMApplication.sharedInstance().displayedAdds = new ArrayList<>();
	}

	/**
	 * Also used by login_2FA_Required for the two-factor outcomes that end the attempt.
	 */
	@Override
	public void loginFailed(String errorMessage) {
		IMApplication.sharedInstance().setUserlogin(false);

		showErrorDialog(errorMessage);
		dismissProgressDialog();

	}

	/**
	 * Order on success: set the login flag, close the progress dialog, save the user data, send
	 * the tracking view, then open the tab screen.
	 */
	@Override
	public void loginSuccess() {
		IMApplication.sharedInstance().setUserlogin(true);

		dismissProgressDialog();

		// Also sets the first-startup flag to false, so the next launch focuses the password
		// field.
		rememberInPreferences();

		WBCallManager.SendOnScreenView(IMApplication.path + "/Tracking", "Order Tracking", "view", null, "Tracking");
		callLast10orders();
	}

	/**
	 * VALIDATE_2FA, AUTHCODE_EXPIRED and VALIDATION_LIMIT_EXCEEDS open the two-factor screen.
	 * BLANK_DEVICEID and every other value end the attempt through loginFailed, each with its own
	 * message.
	 */
	@Override
	public void login_2FA_Required(Response_2FA response_2FA) {

		dismissProgressDialog();

		if (response_2FA.equals(Response_2FA.VALIDATE_2FA)) {

			call_2FA_Dialog(response_2FA);

		}
		else if (response_2FA.equals(Response_2FA.BLANK_DEVICEID)) {

			loginFailed(getString(R.string.msg_blankdeviceid));

		}

		else if (response_2FA.equals(Response_2FA.AUTHCODE_EXPIRED)) {

			call_2FA_Dialog(response_2FA);

		}
		else if (response_2FA.equals(Response_2FA.VALIDATION_LIMIT_EXCEEDS)) {

			call_2FA_Dialog(response_2FA);

		}
		// any other response: validation failed
		else {

			loginFailed(getString(R.string.msg_validationfail));

		}

	}

	protected void callLast10orders() {

		// Hides the login layout before the tab screen starts; this activity is not finished, so
		// it stays on the back stack.
		rllogin.setVisibility(View.GONE);

		Intent intent = new Intent(this, IMMobileTabActivity.class);

		startActivity(intent);

	}

	void checkNetwork() {

		boolean isConnected = IMHelper.isNetworkAvailable();
		if (!isConnected) {

			showMessageShort("network issue, Please check you connection");
		}

	}

	void enableFields(boolean enabled) {
		loginButton.setEnabled(enabled);
		passwortText.setEnabled(enabled);
		userIdText.setEnabled(enabled);
	}

	private void fillFormWithUserData() {
		User u = IMService.sharedInstance().getUser();

		userIdText.setText(u.getUserId());

	}

	@Override
	protected void onStart() {
		super.onStart();

		// When no country is selected, the enabled buttons are hidden and disabled, and the
		// disabled variants keep their current visibility. When a country has a name, that name
		// becomes the button label and the enabled variants replace the disabled ones.
		if (IMApplication.sharedInstance().getCountry() != null) {

			String txt = IMApplication.sharedInstance().getCountry().getName();

			if (txt != null) {

				countrySelectionButton.setText(txt);

				loginButton.setEnabled(true);
				loginButtonDisabled.setVisibility(View.GONE);
				loginButton.setVisibility(View.VISIBLE);

				btncontactusenable.setEnabled(true);
				btncontactusenable.setVisibility(View.VISIBLE);
				btncontactusdisable.setVisibility(View.GONE);

				btncoditionofuseenable.setEnabled(true);
				btncoditionofuseenable.setVisibility(View.VISIBLE);
				btncoditionofusedisable.setVisibility(View.GONE);

				String countryId = IMApplication.sharedInstance().getCountry().getCountryId();

				// The app tour starts once, when one of these countries is chosen on the app's
				// first run (toShowAppTour, set in onResume).
				if ((countryId.equals("CA") || countryId.equals("USA")) && toShowAppTour) {

					toShowAppTour = false;
					Intent appIntent = new Intent(this, NewAppTour.class);
					startActivity(appIntent);

				}

			}

		} else {
			loginButton.setEnabled(false);
			loginButton.setVisibility(View.GONE);

			btncontactusenable.setEnabled(false);
			btncontactusenable.setVisibility(View.GONE);

			btncoditionofuseenable.setEnabled(false);
			btncoditionofuseenable.setVisibility(View.GONE);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Repeats the onStart refresh, so the state is also correct when the screen resumes
		// without a new start.
		if (IMApplication.sharedInstance().getCountry() != null) {

			String txt = IMApplication.sharedInstance().getCountry().getName();

			if (txt != null) {

				countrySelectionButton.setText(txt);

				loginButton.setEnabled(true);
				loginButtonDisabled.setVisibility(View.GONE);
				loginButton.setVisibility(View.VISIBLE);

				btncontactusenable.setEnabled(true);
				btncontactusenable.setVisibility(View.VISIBLE);
				btncontactusdisable.setVisibility(View.GONE);

				btncoditionofuseenable.setEnabled(true);
				btncoditionofuseenable.setVisibility(View.VISIBLE);
				btncoditionofusedisable.setVisibility(View.GONE);

				String countryId = IMApplication.sharedInstance().getCountry().getCountryId();

				if ((countryId.equals("CA") || countryId.equals("USA")) && toShowAppTour) {

					toShowAppTour = false;
					Intent appIntent = new Intent(this, NewAppTour.class);
					startActivity(appIntent);

				}

			}

		} else {
			loginButton.setEnabled(false);
			loginButton.setVisibility(View.GONE);

			btncontactusenable.setEnabled(false);
			btncontactusenable.setVisibility(View.GONE);

			btncoditionofuseenable.setEnabled(false);
			btncoditionofuseenable.setVisibility(View.GONE);

		}

		// Decides the tour flag for the next onStart or onResume. On the first run the key is
		// missing, so the flag becomes true and false is saved. The tour check earlier in this
		// method has already run with the old value, so the tour opens on a later onStart or
		// onResume, for example after choosing CA in the country selection. After that the saved
		// false keeps it off.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		if (prefs.contains(KEY_SHOW_APPTOUR)) {
			toShowAppTour = prefs.getBoolean(KEY_SHOW_APPTOUR, false);
		} else {
			toShowAppTour = true;
			editor.putBoolean(KEY_SHOW_APPTOUR, false);
			editor.commit();
		}

	}

	private void loadData() {

		// load the vendor groups
		IMService.sharedInstance().loadVendorGroups(this, new IMStringParameterDelegate() {

			public void onSuccessWithString(final String result) {

				Thread t = new Thread(new Runnable() {
					public void run() {

						if (IMService.sharedInstance().getProductGroups() == null
								&& IMApplication.sharedInstance().loadData) {
							IMApplication.sharedInstance().loadData = false;

							IMService.sharedInstance().setProductGroups(new ProductGroups(result));
							IMApplication.sharedInstance().loadDataComplete = true;
							Log.i("# IMSERVICE______ ", "loading vendorgroups success.");
						}
						if (IMApplication.sharedInstance().loadDataComplete) {

							GlobalLoginActivity.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {

								}
							});
						}

					}
				});

				t.start();
			}

			public void onFailure() {
				Log.i("# IMSERVICE ", "loading vendorgroups failed1");
			}
		});

		if (IMService.sharedInstance().getUser().isStateAvlb()) {
			try {
				IMService.sharedInstance().loadNCacheStates(this, new IMStringParameterDelegate() {

					public void onSuccessWithString(String result) {

					}

					public void onFailure() {
						Log.i("# IMSERVICE ", "loading state list failed");

					}

				});
			} catch (StateListResponseException e) {
				e.printStackTrace();
				Log.i("# IMSERVICE ", "loading state list failed");
				IMService.sharedInstance().getUser().setStateAvlb(false);
			}
		}

	}

	private void slideViewUp() {

		View view = findViewById(R.id.logintable1);
		Animation animation = IMAnimationHelper.inFromBottom();

		view.setAnimation(animation);

	}

	public void showErrorDialog(String errorMessage) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(errorMessage).setCancelable(true)
				.setPositiveButton(getText(R.string.btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {

					}
				});

		AlertDialog alert = builder.create();
		alert.show();

	}

	// load the price display settings
	void initUserSetting() {

		// Reads the price display switches from the default shared preferences and copies them to
		// the application. The price options default to true, the own-price and tax options to
		// false.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		boolean showEvpPrice = prefs.getBoolean("settings_evp", true);
		IMApplication.sharedInstance().setShowEvpPrice(showEvpPrice);

		boolean showPrice = prefs.getBoolean("settings_ek", true);
		IMApplication.sharedInstance().setShowPrice(showPrice);

		boolean showMyPrice = prefs.getBoolean("settings_vk", false);
		IMApplication.sharedInstance().setShowMyPrice(showMyPrice);

		boolean showUSt = prefs.getBoolean("settings_ustshow", false);
		IMApplication.sharedInstance().setShowUSt(showUSt);

		// Values that cannot be parsed fall back to 0: "7.5" gives 7.5, "19" gives 19.0, and "abc"
		// gives 0.
		String ustInPercentStr = prefs.getString("settings_ust", "0.0");
		float ustInPercent = 0;
		try {
			ustInPercent = Float.valueOf(ustInPercentStr);
		} catch (NumberFormatException e) {
		}
		IMApplication.sharedInstance().setUstInPercent(ustInPercent);

		String profitMargeInPercentStr = prefs.getString("settings_marge", "0.0");
		float profitMargeInPercent = 0;
		try {
			profitMargeInPercent = Float.valueOf(profitMargeInPercentStr);
		} catch (NumberFormatException e) {
		}
		IMApplication.sharedInstance().setProfitMarginInPercent(profitMargeInPercent);

	}

	/**
	 * commit writes synchronously, so the saved values are on disk before the tab screen starts.
	 */
	public void rememberInPreferences() {

		SharedPreferences settings = getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		User u = IMService.sharedInstance().getUser();

		editor.putString(BR_PREFERENCE_KEY, u.getBnr());
		editor.putString(CUSTOMERID_PREFERENCE_KEY, u.getCustomerNumber());
		editor.putString(USERID_PREFERENCE_KEY, u.getUserId());
		editor.putString(COUNTRYCODE_PREFERENCE_KEY, u.getCountryCode());
		editor.putString(LANGUAGE_PREFERENCE_KEY, u.getLanguage());
		editor.putBoolean(APP_FIRSTARTUP_KEY, false);
		editor.commit();

	}

	public void loadFromPreferences() {

		SharedPreferences settings = getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);

		User u = IMService.sharedInstance().getUser();

		// The flag is true when the key is missing, which means no login has succeeded on this
		// install yet.
		firststartup = settings.getBoolean(APP_FIRSTARTUP_KEY, true);

		// Without saved values the user id is "" and the language is "en".
		u.setUserId(settings.getString(USERID_PREFERENCE_KEY, ""));
		u.setLanguage(settings.getString(LANGUAGE_PREFERENCE_KEY, "en"));
	}

	/**
	 * Delegate callback that only closes the progress dialog, leaving the login flag and the form
	 * unchanged.
	 */
	@Override
	public void dismissdialog() {
		dismissProgressDialog();

	}

	private void hideSoftKeyboard() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The token of the user id field's window hides the keyboard for the whole window,
		// whichever field has focus.
		im.hideSoftInputFromWindow(userIdText.getWindowToken(), 0);
	}

	private void reset_2FA_Info() {
		IMApplication.sharedInstance().setAuthCode("");
		IMApplication.sharedInstance().setSaveDeviceId(false);
		IMApplication.sharedInstance().setResendAuthCode(false);

	}

	/**
	 * Passes the response to TwoFactorAuthActivity as the name of the case in the "Response_2FA"
	 * extra; any value other than the two named cases is sent as "VALIDATE_2FA".
	 */
	private void call_2FA_Dialog(Response_2FA response_2FA) {

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CCFF0000")));

		Intent intent = new Intent(this, TwoFactorAuthActivity.class);

		if (response_2FA.equals(Response_2FA.AUTHCODE_EXPIRED)) {
			intent.putExtra("Response_2FA", "AUTHCODE_EXPIRED");
		} else if (response_2FA.equals(Response_2FA.VALIDATION_LIMIT_EXCEEDS)) {
			intent.putExtra("Response_2FA", "VALIDATION_LIMIT_EXCEEDS");
		} else {
			intent.putExtra("Response_2FA", "VALIDATE_2FA");
		}

		// Starting new activity
		startActivity(intent);

	}

	/**
	 * Key in the default shared preferences that records whether the app tour has already been
	 * offered.
	 */
	private final String KEY_SHOW_APPTOUR = "showAppTour";

	/**
	 * Starts false, so the tour checks before the first onResume has read preferences never open
	 * the tour. It is set to false again right after the tour is started.
	 */
	Boolean toShowAppTour = false;

}
