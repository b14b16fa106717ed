/*
 * Runs the start screen: before login it shows country selection and login, and after login it
 * shows a grid of function buttons plus a rotating advert banner. onCreate records locale,
 * language and stored price settings in the shared IMApplication, inflates the layout and wires
 * the buttons. After a login, onRestart or onResume call activateMenuButtons and then
 * bindButtonHandlers; the first rebuilds the layout from a stack of button configs filtered by the
 * country's function list, and the second attaches listeners to the new views. Adverts arrive
 * asynchronously in fetchSuccessWithArrayList, and ShowAdvertsHandler then keeps calling
 * updateAdvertismentBanner on a timer. The static IMApplication.path string is shared across
 * screens and decides which screen-view tracking event is sent.
 */
package de.sysavel.IMOrder.ui.start;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.de.sysavel.IMOrder.exceptions.StateListResponseException;
import com.google.zxing.client.android.CaptureActivity;
import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.IMOrder.common.IMActivity;
import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.entities.Advertisement;
import de.sysavel.IMOrder.entities.IMButtonConfig;
import de.sysavel.IMOrder.entities.IMFunctionList;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.model.IMStringParameterDelegate;
import de.sysavel.IMOrder.model.ProductGroups;
import de.sysavel.IMOrder.ui.basket.BasketGroup;
import de.sysavel.IMOrder.ui.campaigns.CampaignsActivity;
import de.sysavel.IMOrder.ui.helper.DisplayNextView;
import de.sysavel.IMOrder.ui.helper.Flip3dAnimation;
import de.sysavel.IMOrder.ui.helper.IMAnimationHelper;
import de.sysavel.IMOrder.ui.helper.IMImageView;
import de.sysavel.IMOrder.ui.helper.ImageLoader;
import de.sysavel.IMOrder.ui.login.GlobalLoginActivity;
import de.sysavel.IMOrder.ui.login.LoginActivity;
import de.sysavel.IMOrder.ui.search.SearchGroup;
import de.sysavel.IMOrder.ui.supplies.SuppliesActivitySearch;
import de.sysavel.IMOrder.ui.tracking.GlobalTrackingActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;

/**
 * The start screen with country selection, login, the main menu and advertisements.
 */
public class StartActivity extends IMActivity implements IMFetchArrayDelegate  {

	/** The login button. */
	private Button loginButton = null;
	
	/** The login button disabled. */
	private Button loginButtonDisabled = null;
	
	/** The country selection button. */
	private Button countrySelectionButton = null;

	/** The menu button1 disabled. */
	private ImageButton menuButton1_disabled = null;
	
	/** The menu button1. */
	private ImageButton menuButton1 = null;
	
	/** The menu button text1. */
	private TextView menuButtonText1 = null;
	
	/** The menu button2 disabled. */
	private ImageButton menuButton2_disabled = null;
	
	/** The menu button2. */
	private ImageButton menuButton2 = null;
	
	/** The menu button text2. */
	private TextView menuButtonText2 = null;
	
	/** The menu button3 disabled. */
	private ImageButton menuButton3_disabled = null;
	
	/** The menu button3. */
	private ImageButton menuButton3 = null;
	
	/** The menu button text3. */
	private TextView menuButtonText3 = null;
	
	/** The menu button4 disabled. */
	private ImageButton menuButton4_disabled = null;
	
	/** The menu button4. */
	private ImageButton menuButton4 = null;
	
	/** The menu button text4. */
	private TextView menuButtonText4 = null;
	
	/** The menu button5 disabled. */
	private ImageButton menuButton5_disabled = null;
	
	/** The menu button5. */
	private ImageButton menuButton5 = null;
	
	/** The menu button text5. */
	private TextView menuButtonText5 = null;
	
	/** The menu button6 disabled. */
	private ImageButton menuButton6_disabled = null;
	
	/** The menu button6. */
	private ImageButton menuButton6 = null;
	
	/** The menu button text6. */
	private TextView menuButtonText6 = null;
	
	/** The ad container. */
	private LinearLayout adContainer = null;
	
	/** The hidden container. */
	private LinearLayout hiddenContainer = null;
	
	/** The advert image view. */
	private IMImageView advertImageView = null;
	
	/** The ad image switcher id */
	private TextView adImageSwitcherId = null;

	/** The info button top. */
	private ImageButton infoButtonTop = null;
	
	/** The menu search button. */
	private ImageButton menuSearchButton = null;
	
	/** The menu search button text. */
	private TextView menuSearchButtonText = null;
	
	/** The search config config. */
	private IMButtonConfig searchConfigObj = null;
	
	/** The menu search button_disabled. */
	private ImageButton menuSearchButton_disabled = null;
	
	/** The advert index. */
	private int advertIndex = 0;

	/** The advertisments. */
	private ArrayList<Advertisement> advertisments = null;

	/** The show adverts handler. */
	private ShowAdvertsHandler showAdvertsHandler = new ShowAdvertsHandler();

	/**
	 * Set to true only in activateMenuButtons. onSearchRequested reads it to choose between
	 * opening search and opening login.
	 */
	private boolean loggedIn = false;
	
	/** The is first image. */
	private boolean isFirstImage = true;
	
	/** The image loader. */
	private ImageLoader imageLoader;
	
	/** The flipper. */
	private ViewFlipper flipper;
	
	/** The menu view. */
	View menuView = null;
	
	/** The info view. */
	View infoView = null;

	/** The contact info row. */
	TableRow contactInfoRow = null;
	
	/** The rights info row. */
	TableRow rightsInfoRow = null;
	
	/** The header. */
	TextView header = null;
	
	/** The start info version. */
	TextView startInfoVersion = null;

	/** The function list. */
	private ArrayList<IMFunctionList> functionList = null;
	
	/** The menu item stack. */
	private Stack<IMButtonConfig> menuItemStack = null;

	
	/**
	 * Calls the activity that belongs to the tag of the clicked menu button.
	 *
	 * @param btn ImageButton which calls an activity according to the tag of the button
	 */
	private final void findCallForMenuButton(ImageButton btn) {
		// The tag is the Integer that activateMenuButtons stores from IMButtonConfig.getTag(). A
		// button that never received a config has a null tag, and unboxing it in the switch throws
		// NullPointerException.
		Integer tag = (Integer)btn.getTag();
		
		// The cases match the tags pushed in activateMenuButtons: 1001 PRODUCTSEARCH, 1002 ORDER,
		// 1003 TRACKING, 1004 SCANNER. 1005 and 1006 only show a short message, and any other
		// value does nothing.
		switch(tag) {
			case 1001:
				callProductSearch();
				break;
			case 1002:
				callLoadBasket();
				break;
			case 1003:
				callTracking();
				break;
			case 1004:
				callScanner();
				break;
			case 1005:
				showMessageShort("Not available in this version.");
				break;
			case 1006:
				showMessageShort("Not available in this version.");
				break;
			default:
				break;
		}
	}

	/**
	 * Inits the user settings.
	 */
	void initUserSetting() {
		// Reads the app's default preferences each time, so a changed setting takes effect the
		// next time this runs.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Defaults apply when a key was never stored: both list prices are shown, the own selling
		// price is hidden, and tax display is off.
		boolean showEvpPrice = (sharedPref.getBoolean("settings_evp", true));
		IMApplication.sharedInstance().setShowEvpPrice(showEvpPrice);
		boolean showPrice = (sharedPref.getBoolean("settings_ek", true));
		IMApplication.sharedInstance().setShowPrice(showPrice);
		boolean showMyPrice = (sharedPref.getBoolean("settings_vk", false));
		IMApplication.sharedInstance().setShowMyPrice(showMyPrice);
		
		boolean showUSt = (sharedPref.getBoolean("settings_ustshow", false));
		IMApplication.sharedInstance().setShowUSt(showUSt);
		String customUstInPercent = (sharedPref.getString("settings_ust", "0.0"));
		float ustInPercent = 0;
		// Values are stored as strings and parsed here. For example, "19" becomes 19.0f, while
		// text that does not parse leaves the value at 0 and the exception is swallowed.
		try
		{
			ustInPercent = Float.valueOf(customUstInPercent);
		}
		catch (NumberFormatException e)
		{
			
		}
		IMApplication.sharedInstance().setUstInPercent(ustInPercent);
		String customProfitMargeInPercent = (sharedPref.getString("settings_marge", "0.0"));
		float profitMargeInPercent = 0;
		// Parsed the same way as the tax value: unparseable text gives a margin of 0.
		try
		{
			profitMargeInPercent = Float.valueOf(customProfitMargeInPercent);
		}
		catch (NumberFormatException e)
		{
			
		}
		IMApplication.sharedInstance().setProfitMarginInPercent(profitMargeInPercent);
	}

	/**
	 * Bind all needed buttons to their handlers
	 */
	private void bindButtonHandlers() {

		// Views are looked up by id, so this must run after setContentView. activateMenuButtons
		// replaces the layout, which is why callers run this again afterwards to attach listeners
		// to the new view instances.
		menuButton1_disabled = (ImageButton)findViewById(R.id.StartMenuButton_1_disabled);
		menuButton1 = (ImageButton)findViewById(R.id.StartMenuButton_1);
		// The listener passes the button itself rather than a fixed action. The tag is therefore
		// read at click time, after activateMenuButtons has set it for this slot.
		final ImageButton btn = menuButton1;
		menuButton1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				findCallForMenuButton(btn);
			}
		});
		menuButton2_disabled = (ImageButton)findViewById(R.id.StartMenuButton_2_disabled);
		menuButton2 = (ImageButton)findViewById(R.id.StartMenuButton_2);
		final ImageButton btn2 = menuButton2;
		menuButton2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				findCallForMenuButton(btn2);
			}
		});
		menuButton3_disabled = (ImageButton)findViewById(R.id.StartMenuButton_3_disabled);
		menuButton3 = (ImageButton)findViewById(R.id.StartMenuButton_3);
		final ImageButton btn3 = menuButton3;
		menuButton3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				findCallForMenuButton(btn3);
			}
		});
		menuButton4_disabled = (ImageButton)findViewById(R.id.StartMenuButton_4_disabled);
		menuButton4 = (ImageButton)findViewById(R.id.StartMenuButton_4);
		final ImageButton btn4 = menuButton4;
		menuButton4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				findCallForMenuButton(btn4);
			}
		});
		menuButton5_disabled = (ImageButton)findViewById(R.id.StartMenuButton_5_disabled);
		menuButton5 = (ImageButton)findViewById(R.id.StartMenuButton_5);
		final ImageButton btn5 = menuButton5;
		menuButton5.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				findCallForMenuButton(btn5);
			}
		});
		menuButton6_disabled = (ImageButton)findViewById(R.id.StartMenuButton_6_disabled);
		menuButton6 = (ImageButton)findViewById(R.id.StartMenuButton_6);
		final ImageButton btn6 = menuButton6;
		menuButton6.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				findCallForMenuButton(btn6);
			}
		});
		infoButtonTop = (ImageButton)findViewById(R.id.InfoIconTop);
		// The back key clears clickability and focus on hiddenContainer, so they are restored here
		// before the view flips to the info side.
		infoButtonTop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hiddenContainer.setClickable(true);
				hiddenContainer.setFocusable(true);
				hiddenContainer.setFocusableInTouchMode(true);
				rotateInfoView();
			}
		});

		// shared image loader for the advert images
		imageLoader = new ImageLoader(getApplicationContext(), R.drawable.loading_trans);
		// Replaces the loader held by the application, so other screens share the same instance.
		IMApplication.sharedInstance().setImageLoader(imageLoader);
		
		// Pixel size of the default display, measured at the moment this runs.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		IMApplication.sharedInstance().setScreenSizeX(dm.widthPixels);
		IMApplication.sharedInstance().setScreenSizeY(dm.heightPixels);

		// The flipper and its two child views are fetched again because the layout may have been
		// replaced; rotateInfoView and onKeyDown depend on these fields.
		flipper = (ViewFlipper)findViewById(R.id.flipperPage);
		menuView = flipper.findViewById(R.id.start_view_menu);
		infoView = flipper.findViewById(R.id.start_view_info);
		
		adContainer = (LinearLayout)findViewById(R.id.AdContainer);
		hiddenContainer = (LinearLayout)findViewById(R.id.hiddenCon);
		hiddenContainer.setClickable(true);
		hiddenContainer.setFocusable(true);
		hiddenContainer.setFocusableInTouchMode(true);
		adContainer.setVisibility(View.VISIBLE);
		
		adImageSwitcherId = (TextView)findViewById(R.id.AdImageSwitcherId);
		advertImageView = (IMImageView)findViewById(R.id.AdImageSwitcher);
		advertImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks do nothing until the advert fetch has delivered a list. The SKU comes
				// from the hidden text view, which is updated together with the image, so it
				// always matches the advert currently shown.
				if (advertisments != null) {
					String sku = adImageSwitcherId.getText().toString();
					callProductSearchFromAdvert(sku);
					WBCallManager.SendOnAdClick("/MarketPlacement", sku, "button click", null, sku);
				}

			}

		});
		// The info rows are made clickable in rotateInfoView and unclickable when the back key
		// flips back to the menu.
		rightsInfoRow = (TableRow)findViewById(R.id.RightsInfoRow);
		rightsInfoRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startRightsInfo();
			}
		});
		contactInfoRow = (TableRow)findViewById(R.id.ContactInfoRow);
		contactInfoRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startContactInfo();
			}
		});
	}

	/**
	 * Called when activity is created.
	 *
	 * @param savedInstanceState the saved instance
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		// The device locale is stored on every creation, independent of the language chosen below.
		Locale currentLocale = getResources().getConfiguration().locale;
		IMApplication.sharedInstance().setDeviceLocale(currentLocale);

		// determine language
		if (IMApplication.sharedInstance().getCurrentLanguage() == null) {
			// Sets the app language only if none is set yet, using the first two lowercase letters
			// of the default locale's language, for example "de".
			String lang = Locale.getDefault().getLanguage().toLowerCase().substring(0, 2);
			if (lang != null) {
				IMApplication.sharedInstance().setCurrentLanguage(lang);
			} else {
				IMApplication.sharedInstance().setCurrentLanguage("en");
			}
		}

		// Price settings are loaded before any layout, because they live in IMApplication rather
		// than in views.
		initUserSetting();

		// The start screen always begins with the 2x3 layout; activateMenuButtons may switch to
		// 3x2 after login.
		setContentView(R.layout.global_start_view2x3);
		imageLoader = new ImageLoader(getApplicationContext(), R.drawable.loading_trans);
		IMApplication.sharedInstance().setImageLoader(imageLoader);
		
		adContainer = (LinearLayout)findViewById(R.id.AdContainer);
		hiddenContainer = (LinearLayout)findViewById(R.id.hiddenCon);
		hiddenContainer.setClickable(true);
		hiddenContainer.setFocusable(true);
		hiddenContainer.setFocusableInTouchMode(true);
		IMApplication.sharedInstance().setIMApplicationContext(getApplicationContext());
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		IMApplication.sharedInstance().setScreenSizeX(dm.widthPixels);
		IMApplication.sharedInstance().setScreenSizeY(dm.heightPixels);

		flipper = (ViewFlipper)findViewById(R.id.flipperPage);
		menuView = flipper.findViewById(R.id.start_view_menu);
		infoView = flipper.findViewById(R.id.start_view_info);

		countrySelectionButton = (Button)findViewById(R.id.CountrySelectionButton);
		countrySelectionButton.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				callCountrySelection();
			}
		});

		loginButton = (Button)findViewById(R.id.LoginButton);
		loginButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				callLogin();
			}
		});

		// The disabled login button is shown until onStart finds a selected country with a name.
		loginButtonDisabled = (Button)findViewById(R.id.LoginButtonDisabled);
		loginButtonDisabled.setVisibility(View.VISIBLE);

		// Wires menu, info and advert handlers. It repeats some of the view lookups above, which
		// is harmless because they target the same layout.
		bindButtonHandlers();

		Bundle infoBundle = getIntent().getExtras();

		// A launching intent whose "showInfo" extra is any non-null string opens directly on the
		// info side.
		if (infoBundle != null) {
			String showInfoLayer = (String)infoBundle.getSerializable("showInfo");
			if (showInfoLayer != null) {
				rotateInfoView();
			}
		}
	}

	/**
	 * Check for camera device.
	 *
	 * @return true, if successful
	 */
	private boolean checkForCameraDevice() {
		// Asks the package manager whether the device declares a camera; findObjectForMenuItem
		// uses the answer to disable the scanner slot.
		return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}


	/**
	 * Start rights info.
	 */
	void startRightsInfo() {
		// InfoActivity receives which page to show through the "link" extra, here "rights" and in
		// startContactInfo "contact".
		Intent i = new Intent(this, InfoActivity.class);
		i.putExtra("link", "rights");
		startActivityForResult(i, 0);
	}

	/**
	 * Start contact info.
	 */
	void startContactInfo() {
		Intent i = new Intent(this, InfoActivity.class);
		i.putExtra("link", "contact");
		startActivityForResult(i, 0);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onSearchRequested()
	 */
	@Override
	public boolean onSearchRequested() {
		// The search key opens product search once logged in, opens login once a country is
		// chosen, and otherwise does nothing. It reports the request as handled in every case.
		if (loggedIn) {
			callProductSearch();
		} else if (IMApplication.sharedInstance().getCountry() != null) {
			callLogin();
		} 

		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {

		// Overriding finish means every finish() call, including the back key on the menu side,
		// shows this confirmation instead of closing. The dialog cannot be cancelled, so the user
		// must answer yes or no.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.message_exit_dialog)
		.setCancelable(false)
		.setPositiveButton(R.string.message_exit_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Only the "yes" answer reaches super.finish(), through quit().
				quit();
			}
		}).setNegativeButton(R.string.message_exit_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Exits the application.
	 */
	public void quit() {
		// Logs the service user out before the activity really finishes.
		IMService.sharedInstance().getUser().logout();
		super.finish();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;

		// Only the back key is handled here; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			View viewMenu = flipper.findViewById(R.id.start_view_menu);
			View viewInfo = flipper.findViewById(R.id.start_view_info);

			// If the info side is showing, the view flips back to the menu instead of exiting. The
			// rotation uses end angle 90, which is the same direction rotateInfoView uses for the
			// return flip.
			if (viewInfo.getVisibility() == View.VISIBLE) {
				applyRotation(viewMenu, viewInfo, 0, 90);
				isFirstImage = !isFirstImage;

				// A hidden country button means the logged-in menu layout is active, so the
				// tracking path becomes HomePage; otherwise it becomes StartScreen.
				if (countrySelectionButton.getVisibility() == View.GONE){
					IMApplication.path = "HomePage";

				} else {
					IMApplication.path = "StartScreen";
				}
				header = (TextView)findViewById(R.id.header_title);
				header.setText(R.string.headerTitleMenu);
				rightsInfoRow.setClickable(false);
				contactInfoRow.setClickable(false);
			} else {
				finish();
			}
			// Runs after either branch so that hiddenContainer stops taking clicks and focus until
			// the info button enables it again.
			hiddenContainer.setClickable(false);
			hiddenContainer.setFocusable(false);
			hiddenContainer.setFocusableInTouchMode(false);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Removes the name.
	 *
	 * @param name the name
	 */
	public void removeFromFunctionList(String name) {
		// Removes every entry whose group name matches, not just the first. iterator.remove keeps
		// the loop valid while deleting. functionList is null until activateMenuButtons has run.
		Iterator<IMFunctionList> iterator = functionList.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getGroupName().equals(name)) {
				iterator.remove();
			}
		}
	}

	/**
	 * Gets the grid type.
	 *
	 * @return the grid type
	 */
	public int getGridType() {
		// Counts matches between the configs still on the stack and the country's functions,
		// without popping anything. Example: a full stack of four and country functions
		// PRODUCTSEARCH, ORDER and TRACKING give 3. The enabled flag is ignored, and a function
		// name listed twice counts twice.
		int elements = 0;
		for (IMButtonConfig conf : menuItemStack) {
			// Requires a selected country; the function list is fetched again for each config.
			ArrayList<IMFunctionList> set = IMApplication.sharedInstance().getCountry().getFunctions();
			if (set != null) {
				for (IMFunctionList imFunction : set) {

					if (imFunction.getGroupName().equals(conf.getName())) {
						elements++;
					}
				}
			}
		}
		return elements;
	}

	/**
	 * Pops the next enabled menu item that is contained in the country's function list.
	 *
	 * @return the iM button config, or null if there is none
	 */
	public IMButtonConfig findObjectForMenuItem() {
		// Pops the top config and returns it only if the country lists its name and the config is
		// enabled. Otherwise the popped config is dropped and the search recurses on the rest of
		// the stack, so the recursion is at most as deep as the stack. Example: if the country
		// lacks ORDER, the call that pops ORDER goes on to return TRACKING.
		IMButtonConfig config = null;

		if (menuItemStack != null && !menuItemStack.empty()) {
			config = menuItemStack.pop();
			// A null function list makes the call return null after one pop, without trying the
			// remaining configs.
			ArrayList<IMFunctionList> set = IMApplication.sharedInstance().getCountry().getFunctions();
			if(set != null) {
				for (IMFunctionList imFunction : set) {

					if (imFunction.getGroupName().equals(config.getName())) {
						if(config.getEnabled()) {

							if (imFunction.getGroupName().equals("SCANNER")) {
								// The country's scanner flag is set first and then cleared if the
								// device has no camera. In that case the config is returned
								// disabled, so its slot shows the disabled button.
								IMApplication.sharedInstance().getCountry().setScanner(true);

								boolean hasCameraDevice = checkForCameraDevice();
								if (!hasCameraDevice) {
									config.setEnabled(false);
									IMApplication.sharedInstance().getCountry().setScanner(false);
								}
							}
							if (imFunction.getGroupName().equals("TRACKING")) {
								// Tracking stays in the menu for users without tracking access,
								// but disabled.
								if (!IMService.sharedInstance().getUser().isCanAccessTracking()) {
									config.setEnabled(false);
								}
							}
							menuItemStack.remove(config); 
							return config;
						}
					}
				}
				config = findObjectForMenuItem();
			} else {
				config = null;
			}
		}

		return config;
	}

	/**
	 * Enables the search button once the product groups are loaded.
	 */
	private void enableSearchButton() {
		// Runs only once the product groups have loaded (see loadData). It swaps the search slot
		// from its disabled placeholder to the active button. If no slot holds PRODUCTSEARCH,
		// searchConfigObj is null and nothing changes.
		if (searchConfigObj != null) {
			menuSearchButton.setImageDrawable(searchConfigObj.getImage());
			menuSearchButton.setVisibility(View.VISIBLE);
			menuSearchButton.setEnabled(true);
			menuSearchButton.setTag(Integer.valueOf(searchConfigObj.getTag()));
			menuSearchButtonText.setVisibility(View.VISIBLE);
			menuSearchButtonText.setText(searchConfigObj.getLabeltext());

			menuSearchButton_disabled.setImageDrawable(searchConfigObj.getImage());
			menuSearchButton_disabled.setVisibility(View.GONE);
			menuSearchButton_disabled.setEnabled(false);
			menuSearchButton_disabled.setTag(Integer.valueOf(searchConfigObj.getTag()));
		}
	}

	/**
	 * Activate menu buttons.
	 */
	private void activateMenuButtons() {

		// Snapshot of the country's functions taken for this menu build.
		functionList = IMApplication.sharedInstance().getCountry().getFunctions();
		menuItemStack = new Stack<IMButtonConfig>();		
		// Stack order matters: SCANNER is pushed first and PRODUCTSEARCH last, so pops fill the
		// slots in the order search, basket, tracking, scanner. The tags 1001 to 1004 are the
		// values findCallForMenuButton switches on.
		menuItemStack.push(new IMButtonConfig("SCANNER", getResources().getString(R.string.startMenu_scanner), getResources().getDrawable(R.drawable.menu_scanner), true, 1004));
		menuItemStack.push(new IMButtonConfig("TRACKING", getResources().getString(R.string.startMenu_tracking), getResources().getDrawable(R.drawable.menu_tracking), true, 1003));
		menuItemStack.push(new IMButtonConfig("ORDER", getResources().getString(R.string.startMenu_basket), getResources().getDrawable(R.drawable.menu_basket), true, 1002));
		menuItemStack.push(new IMButtonConfig("PRODUCTSEARCH", getResources().getString(R.string.startMenu_search), getResources().getDrawable(R.drawable.menu_search), true, 1001));

		// getGridType runs before any pops, so it sees all four configs.
		setContentView(R.layout.global_start_view2x3);

		// size of menu determines which grid to load
		if (getGridType() >= 4) {
			Log.i("#", "load global_start_view2x3");
			setContentView(R.layout.global_start_view2x3);
		} else {
			Log.i("#", "load global_start_view3x2");
			setContentView(R.layout.global_start_view3x2);
		}
		// Toggles the soft keyboard with SHOW_IMPLICIT each time the menu is built.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

		loggedIn = true;
		flipper = (ViewFlipper)findViewById(R.id.flipperPage);
		// The country and login buttons are hidden and shrunk to zero size. onKeyDown and onResume
		// use the country button's GONE state to tell that the logged-in layout is active.
		countrySelectionButton = (Button)findViewById(R.id.CountrySelectionButton);
		countrySelectionButton.setVisibility(View.GONE);
		countrySelectionButton.setLayoutParams(new LinearLayout.LayoutParams(0,0));
		loginButton = (Button)findViewById(R.id.LoginButton);
		loginButton.setEnabled(false);
		loginButton.setLayoutParams(new LinearLayout.LayoutParams(0,0));

		loginButtonDisabled = (Button)findViewById(R.id.LoginButtonDisabled);
		loginButtonDisabled.setEnabled(false);
		loginButtonDisabled.setLayoutParams(new LinearLayout.LayoutParams(0,0));


		// button1
		menuButton1_disabled = (ImageButton)getWindow().findViewById(R.id.StartMenuButton_1_disabled);
		menuButton1 = (ImageButton)getWindow().findViewById(R.id.StartMenuButton_1);
		menuButtonText1 = (TextView)getWindow().findViewById(R.id.StartMenuText_1);

		// Each slot takes the next available config. A null result leaves the slot as the layout
		// defines it.
		IMButtonConfig config1 = findObjectForMenuItem();
		if (config1 != null) {
			if (config1.getEnabled()) {
				if (config1.getName().equals("PRODUCTSEARCH")) {
					menuSearchButton = menuButton1; 
					menuSearchButtonText = menuButtonText1; 
					searchConfigObj = config1;
					menuSearchButton_disabled = menuButton1_disabled;

					menuButton1_disabled.setImageDrawable(config1.getImage());
					menuButton1_disabled.setVisibility(View.VISIBLE);
					menuButton1_disabled.setTag(Integer.valueOf(config1.getTag()));
					menuButtonText1.setVisibility(View.VISIBLE);
					menuButtonText1.setText(config1.getLabeltext());
				} else {
					menuButton1.setImageDrawable(config1.getImage());
					menuButton1.setVisibility(View.VISIBLE);
					menuButton1.setEnabled(config1.getEnabled());
					menuButton1.setTag(Integer.valueOf(config1.getTag()));
					menuButtonText1.setText(config1.getLabeltext());
					menuButtonText1.setVisibility(View.VISIBLE);

				}
			} else {
				menuButton1_disabled.setImageDrawable(config1.getImage());
				menuButton1_disabled.setVisibility(View.VISIBLE);
				menuButton1_disabled.setEnabled(config1.getEnabled());
				menuButton1_disabled.setTag(Integer.valueOf(config1.getTag()));
				menuButtonText1.setText(config1.getLabeltext());
				menuButtonText1.setVisibility(View.VISIBLE);
			}
		}

		// button2
		menuButton2_disabled = (ImageButton)getWindow().findViewById(R.id.StartMenuButton_2_disabled);
		menuButton2 = (ImageButton)getWindow().findViewById(R.id.StartMenuButton_2);
		menuButtonText2 = (TextView)getWindow().findViewById(R.id.StartMenuText_2);

		IMButtonConfig config2 = findObjectForMenuItem();
		if (config2 != null) {
			// Enabled configs go to the active button; disabled ones go to the greyed twin, which
			// keeps the same image, label and tag.
			if (config2.getEnabled()) {
				menuButton2.setImageDrawable(config2.getImage());
				menuButton2.setVisibility(View.VISIBLE);
				menuButton2.setEnabled(config2.getEnabled());
				menuButton2.setTag(Integer.valueOf(config2.getTag()));
				menuButtonText2.setText(config2.getLabeltext());
				menuButtonText2.setVisibility(View.VISIBLE);
			} else {
				menuButton2_disabled.setImageDrawable(config2.getImage());
				menuButton2_disabled.setVisibility(View.VISIBLE);
				menuButton2_disabled.setEnabled(config2.getEnabled());
				menuButton2_disabled.setTag(Integer.valueOf(config2.getTag()));
				menuButtonText2.setText(config2.getLabeltext());
				menuButtonText2.setVisibility(View.VISIBLE);
			}
			// Records which slot holds search so that enableSearchButton can update it later.
			if (config2.getName().equals("PRODUCTSEARCH")) {
				menuSearchButton = menuButton2; 
				menuSearchButtonText = menuButtonText2; 
				searchConfigObj = config1;
				menuSearchButton_disabled = menuButton2_disabled;
			}
		}

		// button3
		menuButton3_disabled = (ImageButton)getWindow().findViewById(R.id.StartMenuButton_3_disabled);
		menuButton3 = (ImageButton)getWindow().findViewById(R.id.StartMenuButton_3);
		menuButtonText3 = (TextView)getWindow().findViewById(R.id.StartMenuText_3);

		IMButtonConfig config3 = findObjectForMenuItem();
		if (config3 != null) {
			if (config3.getEnabled()) {
				menuButton3.setImageDrawable(config3.getImage());
				menuButton3.setVisibility(View.VISIBLE);
				menuButton3.setEnabled(config3.getEnabled());
				menuButton3.setTag(Integer.valueOf(config3.getTag()));
				menuButtonText3.setText(config3.getLabeltext());
				menuButtonText3.setVisibility(View.VISIBLE);
			} else {
				menuButton3_disabled.setImageDrawable(config3.getImage());
				menuButton3_disabled.setVisibility(View.VISIBLE);
				menuButton3_disabled.setEnabled(config3.getEnabled());
				menuButton3_disabled.setTag(Integer.valueOf(config3.getTag()));
				menuButtonText3.setText(config3.getLabeltext());
				menuButtonText3.setVisibility(View.VISIBLE);
			}
			// Same bookkeeping as for the second slot, so enableSearchButton can update this slot.
			if (config3.getName().equals("PRODUCTSEARCH")) {
				menuSearchButton = menuButton3; 
				menuSearchButtonText = menuButtonText3; 
				searchConfigObj = config3;
				menuSearchButton_disabled = menuButton3_disabled;
			}
		}

		// button4
		menuButton4 = (ImageButton)getWindow().findViewById(R.id.StartMenuButton_4);
		menuButtonText4 = (TextView)getWindow().findViewById(R.id.StartMenuText_4);

		IMButtonConfig config4 = findObjectForMenuItem();
		if (config4 != null) {
			if (config4.getEnabled()) {
				menuButton4.setImageDrawable(config4.getImage());
				menuButton4.setVisibility(View.VISIBLE);
				menuButton4.setEnabled(config4.getEnabled());
				menuButton4.setTag(Integer.valueOf(config4.getTag()));
				menuButtonText4.setText(config4.getLabeltext());
				menuButtonText4.setVisibility(View.VISIBLE);
			} else {
				menuButton4_disabled.setImageDrawable(config4.getImage());
				menuButton4_disabled.setVisibility(View.VISIBLE);
				menuButton4_disabled.setEnabled(config4.getEnabled());
				menuButton4_disabled.setTag(Integer.valueOf(config4.getTag()));
				menuButtonText4.setText(config4.getLabeltext());
				menuButtonText4.setVisibility(View.VISIBLE);
			}

			if (config4.getName().equals("PRODUCTSEARCH")) {
				menuSearchButton = menuButton4; 
				menuSearchButtonText = menuButtonText4; 
				searchConfigObj = config4;
				menuSearchButton_disabled = menuButton4_disabled;
			}
		}
		// button5
		menuButton5 = (ImageButton)getWindow().findViewById(R.id.StartMenuButton_5);
		menuButtonText5 = (TextView)getWindow().findViewById(R.id.StartMenuText_5);

		IMButtonConfig config5 = findObjectForMenuItem();
		if (config5 != null) {
			if (config5.getEnabled()) {
				menuButton5.setImageDrawable(config5.getImage());
				menuButton5.setVisibility(View.VISIBLE);
				menuButton5.setEnabled(config5.getEnabled());
				menuButton5.setTag(Integer.valueOf(config5.getTag()));
				menuButtonText5.setText(config5.getLabeltext());
				menuButtonText5.setVisibility(View.VISIBLE);
			} else {
				menuButton5_disabled.setImageDrawable(config5.getImage());
				menuButton5_disabled.setVisibility(View.VISIBLE);
				menuButton5_disabled.setEnabled(config5.getEnabled());
				menuButton5_disabled.setTag(Integer.valueOf(config5.getTag()));
				menuButtonText5.setText(config5.getLabeltext());
				menuButtonText5.setVisibility(View.VISIBLE);
			}

			if (config5.getName().equals("PRODUCTSEARCH")) {
				menuSearchButton = menuButton5; 
				menuSearchButtonText = menuButtonText5; 
				searchConfigObj = config5;
				menuSearchButton_disabled = menuButton5_disabled;
			}
		}
		// button6
		menuButton6 = (ImageButton)getWindow().findViewById(R.id.StartMenuButton_6);
		menuButtonText6 = (TextView)getWindow().findViewById(R.id.StartMenuText_6);


		IMButtonConfig config6 = findObjectForMenuItem();
		if (config6 != null) {
			if (config6.getEnabled()) {
				menuButton6.setImageDrawable(config6.getImage());
				menuButton6.setVisibility(View.VISIBLE);
				menuButton6.setEnabled(config6.getEnabled());
				menuButton6.setTag(Integer.valueOf(config6.getTag()));
				menuButtonText6.setText(config6.getLabeltext());
				menuButtonText6.setVisibility(View.VISIBLE);
			} else {
				menuButton6_disabled.setImageDrawable(config6.getImage());
				menuButton6_disabled.setVisibility(View.VISIBLE);
				menuButton6_disabled.setEnabled(config6.getEnabled());
				menuButton6_disabled.setTag(Integer.valueOf(config6.getTag()));
				menuButtonText6.setText(config6.getLabeltext());
				menuButtonText6.setVisibility(View.VISIBLE);
			}
			if (config6.getName().equals("PRODUCTSEARCH")) {
				menuSearchButton = menuButton6; 
				menuSearchButtonText = menuButtonText6; 
				searchConfigObj = config6;
				menuSearchButton_disabled = menuButton6_disabled;
			}
		}

		// Starts the asynchronous advert fetch; the result arrives in fetchSuccessWithArrayList.
		getAdverts();

		// Starts the banner loop even before adverts exist. With no list yet it only reschedules
		// itself after 10 seconds.
		updateAdvertismentBanner();

		// The header is looked up again because setContentView replaced the view hierarchy.
		header = (TextView)findViewById(R.id.header_title);
		header.setText(R.string.headerTitleMenu);
	}

	/**
	 *  Shows the next advertisement and schedules the following update.
	 */
	private void updateAdvertismentBanner() {
		try { 
			if (advertisments != null) {
				// Wraps the index to the first advert. Example: with three adverts, index 3
				// becomes 0.
				if (advertIndex >= advertisments.size()) {
					advertIndex = 0;
				}
				Advertisement adv = advertisments.get(advertIndex);
				// Schedules the next tick before showing this advert, using its own display time.
				// For example, 5 seconds gives a delay of 5000 ms.
				showAdvertsHandler.sleep(adv.getSecondsToShow() * 1000);
				advertImageView.setTag(adv.getPath());
				adImageSwitcherId.setText(adv.getSku());
				imageLoader.DisplayImage(adv.getPath(), this, advertImageView);

				// An impression is reported only the first time a SKU appears. displayedAdds lives
				// on the application, so the check spans every visit to this screen.
				if (!IMApplication.sharedInstance().displayedAdds.contains(adv.getSku())) {
					IMApplication.sharedInstance().displayedAdds.add(adv.getSku());
					WBCallManager.sendOnAdImpression(adv.getSku(), adv.getSku(), null);	
				}

				advertImageView.setAnimation(IMAnimationHelper.inFromRightAnimation());
				// The index moves on only after a successful display. Any exception in this method
				// resets it to 0.
				advertIndex++;  
			}
			else { 
				// Polls every 10000 ms until the fetch has filled the advert list.
				showAdvertsHandler.sleep(10000);
			}

		}
		catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			advertIndex = 0;
		}
		catch (Exception e) {
			e.printStackTrace();
			advertIndex = 0;
		} 
	} 

	/**
	 * Rotates between the menu view and the info view.
	 */
	public void rotateInfoView() { 
		// isFirstImage true means the menu side is showing. The flip to info uses end angle -90
		// and reports a screen view built from the previous path before path becomes AppInfo.
		if (isFirstImage) {
			applyRotation(menuView, infoView, 0, -90);
			isFirstImage = !isFirstImage;
			WBCallManager.SendOnScreenView(IMApplication.path + "/AppInfo", "App Info", "view", null, "Home");
			IMApplication.path = "AppInfo";

		} else {
			applyRotation(menuView, infoView, 0, 90);
			isFirstImage = !isFirstImage;
		}

		// Runs for both directions, so the info rows become clickable and the header shows the
		// imprint title either way.
		rightsInfoRow.setClickable(true);
		contactInfoRow.setClickable(true);
		header = (TextView)findViewById(R.id.header_title);
		header.setText(R.string.headerTitleImprint);

		PackageInfo pInfo;
		try {
			// Reads the installed package's version name and appends it to the version label after
			// a space.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version  = pInfo.versionName;
			startInfoVersion = (TextView) findViewById(R.id.Start_info_version);
			startInfoVersion.setText(getString(R.string.start_info_version) + " " + version);

			String name = startInfoVersion.getText().toString();

			System.out.println("name"+ name );


		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the adverts; they are delivered to {@link #fetchSuccessWithArrayList(ArrayList)}.
	 */
	public void getAdverts() {	
		// Passes this activity as the delegate, so fetchSuccessWithArrayList or fetchFailed
		// receives the result.
		IMService.sharedInstance().fetchAdverts(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() { 
		super.onRestart();
		// When returning to a logged-in session, the menu is rebuilt and rewired. This is skipped
		// when the path shows a return from the ConditionsOfUse or ContactUs page, which keeps the
		// current view.
		if(IMApplication.sharedInstance().isUserlogin() && !(("ConditionsOfUse").equals(IMApplication.path)) && !(("ContactUs").equals(IMApplication.path))){ 
			activateMenuButtons();
			bindButtonHandlers();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (IMApplication.sharedInstance().isUserlogin()){
			// A "showMenu" extra in the launching intent triggers the same rebuild on resume,
			// under the same path exceptions as onRestart.
			Bundle menuBundle = getIntent().getExtras();

			if (menuBundle != null) {
				String showMenuLayer = (String)menuBundle.getSerializable("showMenu");
				if (showMenuLayer != null && !(("ConditionsOfUse").equals(IMApplication.path)) && !(("ContactUs").equals(IMApplication.path))) {
					activateMenuButtons();
					bindButtonHandlers();   
					header = (TextView)findViewById(R.id.header_title);
					header.setText(R.string.headerTitleMenu); 
				}
			}		
			infoButtonTop.setVisibility(View.VISIBLE);
			// Loads product groups and states again on every resume while logged in; the flags
			// inside loadData limit parsing to once.
			loadData();
		}

		// A hidden country button marks the logged-in layout. Arriving from LoginPage reports the
		// home page view, and the path then becomes HomePage unless an info page was the last
		// screen.
		if (countrySelectionButton.getVisibility() == View.GONE){

			if (("LoginPage".equalsIgnoreCase(IMApplication.path))){
				WBCallManager.SendOnScreenView(IMApplication.path + "/HomePage", "Home Page", "view", null, "Home");
			} 
			if (!(("ConditionsOfUse").equals(IMApplication.path)) && !(("ContactUs").equals(IMApplication.path))){
				IMApplication.path = "HomePage";
			} else {
				IMApplication.path = "AppInfo"; 
			}
		}else{

			// The start screen view is reported only while the path is still the empty string.
			if (("").equals(IMApplication.path)){
				WBCallManager.SendOnScreenView(IMApplication.path + "/StartScreen", "Start Screen", "view", null, "Login"); 		
			}

			if (!(("ConditionsOfUse").equals(IMApplication.path)) && !(("ContactUs").equals(IMApplication.path))){
				IMApplication.path = "StartScreen";
			} else {
				IMApplication.path = "AppInfo"; 
			} 

		}

	}

	/**
	 * Load product group list and user configuration.
	 */
	private void loadData() {


		IMService.sharedInstance().loadVendorGroups(this, new IMStringParameterDelegate() {

			public void onSuccessWithString(final String resultString) {

				// Parsing the group data runs off the UI thread. The button update is posted back
				// with runOnUiThread because views may only be changed on the UI thread.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {

						if (IMService.sharedInstance().getProductGroups() == null) {
							// The shared loadData flag is cleared before parsing, so only the
							// first successful callback builds ProductGroups.
							if (IMApplication.sharedInstance().loadData) {

								IMApplication.sharedInstance().loadData = false;
								IMService.sharedInstance().setProductGroups(new ProductGroups(resultString));

								IMApplication.sharedInstance().loadDataComplete = true; 
								Log.i("# IMSERVICE ", "loading vendorgroups success."); 
							}
						}
						// Also true when an earlier load already completed, so a later resume
						// enables the search button without parsing again.
						if (IMApplication.sharedInstance().loadDataComplete) {
							StartActivity.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									enableSearchButton(); 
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

		// States are requested only for users flagged as having them. The success result is
		// ignored here.
		if (IMService.sharedInstance().getUser().isStateAvlb()) {
			try {
				IMService.sharedInstance().loadNCacheStates(this, new IMStringParameterDelegate() {

					public void onSuccessWithString(String resultString) {
						return;
					}
					public void onFailure() {
						Log.i("# IMSERVICE ", "loading state list failed");
					}
				});
			} catch (StateListResponseException e) {
				e.printStackTrace();
				Log.i("# IMSERVICE ", "loading state list failed");
				// On a StateListResponseException the user's flag is cleared, so later loadData
				// calls skip the state request.
				IMService.sharedInstance().getUser().setStateAvlb(false);
			}  
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// A chosen country with a name labels the country button and swaps the disabled login
		// button for the active one. Without a country, the active login button is hidden.
		if (IMApplication.sharedInstance().getCountry() != null) {
			String txt = IMApplication.sharedInstance().getCountry().getName();
			if (txt != null) {
				countrySelectionButton.setText(txt);
				loginButton.setEnabled(true);
				loginButtonDisabled.setVisibility(View.GONE);
				loginButton.setVisibility(View.VISIBLE);
			}
		} else {
			loginButton.setEnabled(false);
			loginButton.setVisibility(View.GONE);

		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the advert rotation, which otherwise reschedules itself for good.
		showAdvertsHandler.removeMessages(0);
	}

	/**
	 * Call load basket.
	 */
	private void callLoadBasket() {
		Intent intent = new Intent(this, BasketGroup.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * Call scanner.
	 */
	private void callScanner() {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, 0);
	}


	/**
	 * Call country selection.
	 */
	private void callCountrySelection() {
		Intent i = new Intent(this, CountrySelectionActivity.class);
		startActivityForResult(i, 0);
	}

	/**
	 * Call login.
	 */
	private void callLogin() {
		Intent i = null;

		// The environment type picks the login screen: "E" or "L" opens GlobalLoginActivity, "D"
		// opens LoginActivity, and any other value opens nothing. A selected country is required.
		if (IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("E") || IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("L")) {
			i = new Intent(this, GlobalLoginActivity.class);
		}
		if (IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("D")) {
			i = new Intent(this, LoginActivity.class);
		}
		if (i != null) {
			startActivityForResult(i, 0);
		}
	}

	/**
	 * Call my products search.
	 */
	private void callMyProductsSearch() {
		Intent i = new Intent(this, CampaignsActivity.class);
		startActivityForResult(i, 0);
	}

	/**
	 * Call tracking.
	 */
	private void callTracking() {
		Intent i = new Intent(this, GlobalTrackingActivity.class);
		startActivityForResult(i, 0);
	}

	/**
	 * Call product search.
	 */
	private void callProductSearch() {
		Intent i = new Intent(this, SearchGroup.class);
		startActivityForResult(i, 0);
	}

	/**
	 * Call supplies search.
	 */
	private void callSuppliesSearch() {
		Intent i = new Intent(this, SuppliesActivitySearch.class);
		startActivityForResult(i, 0);
	}

	/**
	 * Call product search from advert.
	 *
	 * @param sku the sku
	 */
	private void callProductSearchFromAdvert(String sku) {
		Intent intent = new Intent(this, SearchGroup.class);
		// The search screen receives the advert's SKU and the tab group name to open.
		intent.putExtra("sku", sku);
		intent.putExtra("tabbargroupname", "SearchGroup");
		startActivityForResult(intent, 0);	
	}

	/**
	 * Apply rotation.
	 *
	 * @param viewStart the view start
	 * @param viewEnd the view end
	 * @param start the start
	 * @param end the end
	 */
	private void applyRotation(View viewStart, View viewEnd, float start, float end) {

		// The pivot uses half the start view's width and half the end view's height.
		final float centerX = viewStart.getWidth() / 2f;
		final float centerY = viewEnd.getHeight() / 2f;

		Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX, centerY);
		rotation.setDuration(250);
		// fillAfter keeps the final rotated frame. DisplayNextView receives isFirstImage before
		// the callers toggle it, so it sees the side being left.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(isFirstImage, viewStart, viewEnd));

		// The animation runs on the menu view when leaving the menu and on the info view when
		// leaving the info side.
		if (isFirstImage) {
			viewStart.startAnimation(rotation);
		} else {
			viewEnd.startAnimation(rotation);
		}

	}

	/* (non-Javadoc)
	 * @see de.sysavel.IMOrder.model.IMFetchArrayDelegate#fetchFailed()
	 */
	@Override
	public void fetchFailed() {
	}

	/* (non-Javadoc)
	 * @see de.sysavel.IMOrder.model.IMFetchArrayDelegate#fetchSuccessWithArrayList(java.util.ArrayList)
	 */
	@Override
	public void fetchSuccessWithArrayList(ArrayList adverts) { 
		// A null or empty list is ignored, so the banner loop keeps polling every 10 seconds.
		// fetchFailed does nothing, with the same effect.
		if (adverts != null && adverts.size() > 0) {
			advertisments = (ArrayList<Advertisement>) adverts;
			Advertisement adv = advertisments.get(0);
			// The first advert is shown at once and the index moves to 1, so the next timer tick
			// shows the second advert. If the image view is not yet bound, the list is stored and
			// the index stays at 0.
			if (advertImageView != null) {
				advertImageView.setTag(adv.getPath());
				adImageSwitcherId.setText(adv.getSku());
				
				if (!IMApplication.sharedInstance().displayedAdds.contains(adv.getSku())) {
					IMApplication.sharedInstance().displayedAdds.add(adv.getSku());
					WBCallManager.sendOnAdImpression(adv.getSku(), adv.getSku(), null);	
				}
				imageLoader.DisplayImage(adv.getPath(), this, advertImageView);
				advertIndex++;
			}
		}
	}

	/**
	 * The Class ShowAdvertsHandler is used to show advertisments on start page.
	 */
	private class ShowAdvertsHandler extends Handler {

		/* (non-Javadoc)
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			try {
				// Each message triggers one banner update, and that update queues the next
				// message, so the rotation keeps itself going until onDestroy removes the pending
				// message.
				updateAdvertismentBanner();
			} 
			catch (Exception e) {
				e.printStackTrace();
				advertIndex = 0;
			}
		}

		/**
		 * Sleep.
		 *
		 * @param delayMillis the delay millis
		 */
		public void sleep(long delayMillis){
			// Clearing pending message 0 first keeps at most one tick queued, even when
			// activateMenuButtons and the handler both call this.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		} 
	}

}
