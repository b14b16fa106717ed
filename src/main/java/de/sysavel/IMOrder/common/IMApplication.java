/*
 * Holds process-wide session state, reached through the static sharedInstance accessor. Activities
 * register their context and themselves as delegate in onCreate. Other code then reads and writes
 * login status, auth code, basket ids, marked basket positions, product and manufacturer lists,
 * price display flags, and tax or margin percentages through plain getters and setters. Only the
 * carrier code is also kept in the "IMUserPrefs" shared preferences, so it survives a restart.
 * Every other field lives in memory and returns to its default when the process starts again.
 */
package de.sysavel.IMOrder.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import de.sysavel.IMOrder.entities.Address;
import de.sysavel.IMOrder.entities.BasketPosition;
import de.sysavel.IMOrder.entities.CarrierCode;
import de.sysavel.IMOrder.entities.Country;
import de.sysavel.IMOrder.entities.IMOperation;
import de.sysavel.IMOrder.entities.Manufacturer;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.model.AsyncHttpClient;
import de.sysavel.IMOrder.ui.basket.BasketPositionDAO;
import de.sysavel.IMOrder.ui.helper.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class IMApplication extends Application {

	// implements singleton pattern

	public static String path = "";

	/**
	 * Created by sharedInstance() on its first call; null until then.
	 */
	static IMApplication sharedInstance = null;

	/**
	 * Set to the application context from the onCreate of IMActivity and IMListActivity.
	 */
	Context IMApplicationContext;

	public ArrayList<String> displayedAdds;

	AsyncHttpClient loginAsyncHttpClient;

	/**
	 * Keys under which the carrier code and its text are stored in the "IMUserPrefs" preferences.
	 */
	public static String CARRIER_CODE = "carrierCode";

	public static String CARRIER_CODE_TEXT = "carrierCodeText";

	public static String CARRIER_CODE_PREF = "carrierCodePrefs";

	boolean userlogin = false;

	Locale deviceLocale = null;

	/**
	 * Public flags that callers read and write directly: loadData starts true and loadDataComplete
	 * starts false.
	 */
	public boolean loadData = true;

	public boolean loadDataComplete = false;

	ArrayList<Product> productsList = null;

	ArrayList<Manufacturer> manufacturersList = null;

	ArrayList<String> basketIdList = null;

	/**
	 * Starts as an empty list, unlike the other lists, so isNotSelected can iterate before any
	 * position has been marked.
	 */
	ArrayList<BasketPositionDAO> markedBasketPosition = new ArrayList<BasketPositionDAO>();

	ArrayList<IMOperation> operationList = null;

	ImageLoader imageLoader = null;

	Address shippingAdress = null;

	CarrierCode carrierCodes = null;

	Country country = null;

	String currentBasketId = null;

	String authCode = "";

	/**
	 * Holds whatever activity setDelegate received last; IMActivity and IMListActivity each
	 * register themselves in onCreate.
	 */
	Activity delgate = null;

	boolean showEvpPrice = true;

	boolean showPrice = true;

	boolean showMyPrice = false;

	boolean showUSt = false;

	boolean saveDeviceId = false;

	boolean resendAuthCode = false;

	/**
	 * Both percentages are stored exactly as given and stay 0 until set.
	 */
	float UstInPercent = 0;

	float profitMarginInPercent = 0;

	/**
	 * Screen sizes stay 0 until a caller sets them.
	 */
	int screenSizeX = 0;

	int screenSizeY = 0;

	boolean basketReset = false;

	int numberOfGroup3 = 0;

	public String currentLanguage = null;

	boolean validSession = true;

	/**
	 * Starts as an empty map, so getWtCustomData returns null only if a null map has been set.
	 */
	HashMap<Integer, String> wtCustomData = new HashMap<Integer, String>();

	public boolean isValidSession() {
		return validSession;
	}

	public void setValidSession(boolean validSession) {
		this.validSession = validSession;
	}

	public String getCurrentLanguage() {
		return currentLanguage;
	}

	public void setCurrentLanguage(String currentLanguage) {
		this.currentLanguage = currentLanguage;
	}

	public int getNumberOfGroup3() {
		return numberOfGroup3;
	}

	public void setNumberOfGroup3(int numberOfGroup3) {
		this.numberOfGroup3 = numberOfGroup3;
	}

	public ArrayList<IMOperation> getOperationList() {
		return operationList;
	}

	public void setOperationList(ArrayList<IMOperation> operationList) {
		this.operationList = operationList;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public boolean isBasketReset() {
		return basketReset;
	}

	public void setBasketReset(boolean basketReset) {
		this.basketReset = basketReset;
	}

	public Activity getDelgate() {
		return delgate;
	}

	public void setDelegate(Activity delgate) {
		this.delgate = delgate;
	}

	/**
	 * Reads "IMUserPrefs". If either stored value is empty, or nothing is cached yet in this
	 * process, a fresh CarrierCode is built from the stored values, so code "X" with empty text
	 * gives code "X" and text "". Otherwise the cached field is returned.
	 */
	public CarrierCode getCarrierCodes(Context context) {

		SharedPreferences settings = context.getSharedPreferences(
				"IMUserPrefs", 0);

		// A cached object is kept only while both stored strings are non-empty. If setCarrierCodes
		// saved a blank code or text, the next read replaces the cache with a new object built
		// from preferences.
		if (carrierCodes == null || settings.getString(CARRIER_CODE, "").equals("")
				|| settings.getString(CARRIER_CODE_TEXT, "").equals("")) {

			carrierCodes = new CarrierCode();
			carrierCodes.setText(settings.getString(CARRIER_CODE_TEXT, ""));
			carrierCodes.setCode(settings.getString(CARRIER_CODE, ""));
		}

		return carrierCodes;
	}

	public void setCarrierCodes(CarrierCode carrierCodes, Context context) {

		SharedPreferences settings = context.getSharedPreferences(
				"IMUserPrefs", 0);
		SharedPreferences.Editor editor = settings.edit();

		// Both keys go through one editor. commit() writes them synchronously before the cache
		// field is updated, so a later getCarrierCodes sees the same values, even after a restart.
		editor.putString(CARRIER_CODE, carrierCodes.getCode());
		editor.putString(CARRIER_CODE_TEXT, carrierCodes.getText());
		editor.commit();

		this.carrierCodes = carrierCodes;
	}

	public Address getShippingAdress() {
		return shippingAdress;
	}

	public void setShippingAdress(Address shippingAdress) {
		this.shippingAdress = shippingAdress;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public boolean isUserlogin() {
		return userlogin;
	}

	public void setUserlogin(boolean userlogin) {
		this.userlogin = userlogin;
	}

	public Context getIMApplicationContext() {
		return IMApplicationContext;
	}

	public void setIMApplicationContext(Context iMApplicationContext) {
		IMApplicationContext = iMApplicationContext;
	}

	public AsyncHttpClient getLoginAsyncHttpClient() {
		return loginAsyncHttpClient;
	}

	public void setLoginAsyncHttpClient(AsyncHttpClient loginAsyncHttpClient) {
		this.loginAsyncHttpClient = loginAsyncHttpClient;
	}

	public ArrayList<Product> getProductsList() {
		return productsList;
	}

	public void setProductsList(ArrayList<Product> productsList) {
		this.productsList = productsList;
	}

	public ArrayList<Manufacturer> getManufacturersList() {
		return manufacturersList;
	}

	public void setManufacturersList(ArrayList<Manufacturer> manufacturersList) {
		this.manufacturersList = manufacturersList;
	}

	public boolean isShowEvpPrice() {
		return showEvpPrice;
	}

	public void setShowEvpPrice(boolean showEvpPrice) {
		this.showEvpPrice = showEvpPrice;
	}

	public boolean isShowPrice() {
		return showPrice;
	}

	public void setShowPrice(boolean showPrice) {
		this.showPrice = showPrice;
	}

	public boolean isShowMyPrice() {
		return showMyPrice;
	}

	public void setShowMyPrice(boolean showMyPrice) {
		this.showMyPrice = showMyPrice;
	}

	public boolean isShowUSt() {
		return showUSt;
	}

	public void setShowUSt(boolean showUSt) {
		this.showUSt = showUSt;
	}

	public float getUstInPercent() {
		return UstInPercent;
	}

	public void setUstInPercent(float ustInPercent) {
		UstInPercent = ustInPercent;
	}

	public float getProfitMarginInPercent() {
		return profitMarginInPercent;
	}

	public void setProfitMarginInPercent(float profitMarginInPercent) {
		this.profitMarginInPercent = profitMarginInPercent;
	}

	public int getScreenSizeX() {
		return screenSizeX;
	}

	public void setScreenSizeX(int screenSizeX) {
		this.screenSizeX = screenSizeX;
	}

	public int getScreenSizeY() {
		return screenSizeY;
	}

	public void setScreenSizeY(int screenSizeY) {
		this.screenSizeY = screenSizeY;
	}

	public ArrayList<String> getBasketIdList() {
		return basketIdList;
	}

	public void setBasketIdList(ArrayList<String> basketIdList) {
		this.basketIdList = basketIdList;
	}

	public String getCurrentBasketId() {
		return currentBasketId;
	}

	public void setCurrentBasketId(String currentBasketId) {
		this.currentBasketId = currentBasketId;
	}

	public ArrayList<BasketPositionDAO> getMarkedBasketPosition() {
		return markedBasketPosition;
	}

	public void setMarkedBasketPosition(
			ArrayList<BasketPositionDAO> markedBasketPosition) {

		// Copying through a HashSet drops entries that are equal under BasketPositionDAO's equals
		// and hashCode. The result follows the set's iteration order, not the input order. The
		// stored list is a new object, so later changes to the argument do not reach it.
		Set<BasketPositionDAO> set = new HashSet<BasketPositionDAO>(markedBasketPosition);

		ArrayList<BasketPositionDAO> listWithoutDuplicates = new ArrayList<BasketPositionDAO>(set);

		this.markedBasketPosition = listWithoutDuplicates;

	}

	public Locale getDeviceLocale() {
		return deviceLocale;
	}

	public void setDeviceLocale(Locale deviceLocale) {
		this.deviceLocale = deviceLocale;
	}

	public boolean getSaveDeviceId() {
		return saveDeviceId;
	}

	public void setSaveDeviceId(boolean saveDeviceid) {
		saveDeviceId = saveDeviceid;
	}

	public boolean getResendAuthCode() {
		return resendAuthCode;
	}

	public void setResendAuthCode(boolean resendAuthcode) {
		resendAuthCode = resendAuthcode;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authcode) {
		authCode = authcode;
	}

	/**
	 * Returns true when any marked position has the same SKU as currentpos, comparing with String
	 * equals on currentpos's SKU and stopping at the first match. With marked SKUs A1 and B2,
	 * current B2 gives true and current C3 gives false.
	 */
	public boolean isNotSelected(BasketPosition currentpos) {

		boolean ispresent = false;
		for (BasketPositionDAO pos : markedBasketPosition) {
			if (currentpos.getSku().equals(pos.getSku())) {
				ispresent = true;
				break;
			}
		}
		return ispresent;
	}

	public HashMap<Integer, String> getWtCustomData() {
		return wtCustomData;
	}

	public void setWtCustomData(HashMap<Integer, String> wtCustomData) {
		this.wtCustomData = wtCustomData;
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static IMApplication sharedInstance() {

		if (sharedInstance == null) {
			sharedInstance = new IMApplication();
		}

		return sharedInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

}
