/*
 * Mutable per-user state: account and locale identifiers, credentials, session and cookie data,
 * currency details and price-display flags. The constructor fills default account and locale
 * values. The four price-display getters ignore this object's own fields and read the
 * IMApplication shared instance. logout() clears the credentials on this object and updates
 * IMApplication and IMService, so all three share login state.
 */
package de.sysavel.IMOrder.entities;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.model.IMService;

import java.util.ArrayList;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class User {
	String countryCode;
	String language;
	String bnr;
	String customerNumber;
	String userId;
	String password;
	String sessionId;
	String currency;
	boolean canAccessTracking;
	boolean canOrder;
	private ResponseCookie responseCookie;
	/**
	 * The cookie, cookieString, cookieStore and responseCookie fields are independent; each setter
	 * replaces only its own field and never updates the others.
	 */
	Cookie cookie;
	String cookieString;
	boolean isStateAvlb;
	/**
	 * Stays null until setSearchFilters is called, and the getter returns the stored list itself,
	 * so a caller's edits to it show up here.
	 */
	ArrayList<String> searchFilters;

	/**
	 * Neither separator is set by the constructor, so both read as null until assigned.
	 */
	String thousandSeperator;
	String decimalSeperator;
	// View Filter
	boolean shouldShowEKPrice;
	boolean shouldShowEVPPrice;
	boolean shouldShowSellPrice;
	float sellPricePercentage;
	/**
	 * Defaults to true and is not changed by the constructor.
	 */
	boolean isDropShipAllowed = true;
	/**
	 * Both values stay 0 until set; this class never computes or checks them.
	 */
	long remainingTime = 0;
	long loginTimestamp = 0;
	CookieStore cookieStore = null;
	/**
	 * Stays null until setCurrencyInfoList is called, so callers of the getter must handle null.
	 */
	ArrayList<CurrencyInfo> currencyInfoList;

	public String getCookieString() {
		return cookieString;
	}

	public void setCookieString(String cookieString) {
		this.cookieString = cookieString;
	}

	public long getLoginTimestamp() {
		return loginTimestamp;
	}

	public void setLoginTimestamp(long loginTimestamp) {
		this.loginTimestamp = loginTimestamp;
	}

	public long getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(long remainingTime) {
		this.remainingTime = remainingTime;
	}

	public ArrayList<String> getSearchFilters() {
		return searchFilters;
	}

	public void setSearchFilters(ArrayList<String> searchFilters) {
		this.searchFilters = searchFilters;
	}

	public CookieStore getCookieStore() {
		return cookieStore;
	}

	public void setCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	/**
	 * Sets tracking and ordering on, EK and EVP display on, sell-price display off with a 0
	 * percentage, and country, language and currency to DE, DE and EUR. sessionId starts as an
	 * empty string.
	 */
	public User() {
		canAccessTracking = true;
		canOrder = true;
		shouldShowEKPrice = true;
		shouldShowEVPPrice = true;
		shouldShowSellPrice = false;
		sellPricePercentage = 0;
		countryCode = "DE";
		language = "DE";
		bnr = "44";
		customerNumber = "459998";
		userId = "000";
		password = "foobar";
		sessionId = "";
		currency = "EUR";
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getBnr() {
		return bnr;
	}

	public void setBnr(String bnr) {
		this.bnr = bnr;
	}

	public String getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Cookie getCookie() {
		return this.cookie;
	}

	public void setCookie(Cookie cookie) {
		this.cookie = cookie;
	}

	public ResponseCookie getResponseCookie() {
		return responseCookie;
	}

	public void setResponseCookie(ResponseCookie rescookie) {
		this.responseCookie = rescookie;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public boolean isCanAccessTracking() {
		return canAccessTracking;
	}

	public void setCanAccessTracking(boolean canAccessTracking) {
		this.canAccessTracking = canAccessTracking;
	}

	public boolean isCanOrder() {
		return canOrder;
	}

	public void setCanOrder(boolean canOrder) {
		this.canOrder = canOrder;
	}

	/**
	 * Returns IMApplication's isShowPrice(), so a value passed to setShouldShowEKPrice is stored
	 * but never returned here.
	 */
	public boolean isShouldShowEKPrice() {
		return IMApplication.sharedInstance().isShowPrice();
	}

	public void setShouldShowEKPrice(boolean shouldShowEKPrice) {
		this.shouldShowEKPrice = shouldShowEKPrice;
	}

	/**
	 * Reads isShowEvpPrice() from IMApplication, not the field written by the setter below.
	 */
	public boolean isShouldShowEVPPrice() {
		return IMApplication.sharedInstance().isShowEvpPrice();
	}

	public void setShouldShowEVPPrice(boolean shouldShowEVPPrice) {
		this.shouldShowEVPPrice = shouldShowEVPPrice;
	}

	/**
	 * Reads isShowMyPrice() from IMApplication, not the field written by the setter below.
	 */
	public boolean isShouldShowSellPrice() {
		return IMApplication.sharedInstance().isShowMyPrice();
	}

	public void setShouldShowSellPrice(boolean shouldShowSellPrice) {
		this.shouldShowSellPrice = shouldShowSellPrice;
	}

	/**
	 * Returns IMApplication's profit margin. The value stored by setSellPricePercentage does not
	 * affect this result.
	 */
	public float getSellPricePercentage() {
		return IMApplication.sharedInstance().getProfitMarginInPercent();
	}

	public void setSellPricePercentage(float sellPricePercentage) {
		this.sellPricePercentage = sellPricePercentage;
	}

	public String getThousandSeperator() {
		return thousandSeperator;
	}

	public void setThousandSeperator(String thousandSeperator) {
		this.thousandSeperator = thousandSeperator;
	}

	public String getDecimalSeperator() {
		return decimalSeperator;
	}

	public void setDecimalSeperator(String decimalSeperator) {
		this.decimalSeperator = decimalSeperator;
	}

	public boolean isStateAvlb() {
		return isStateAvlb;
	}

	public void setStateAvlb(boolean isStateAvlb) {
		this.isStateAvlb = isStateAvlb;
	}

	public boolean isDropShipAllowed() {
		return isDropShipAllowed;
	}

	public void setDropShipAllowed(boolean isDropShipAllowed) {
		this.isDropShipAllowed = isDropShipAllowed;
	}
	
    /**
     * Marks the application as logged out and drops this user's session and password. It then
     * calls IMService's setNull and sets IMApplication.loadData to true.
     */
    public void logout() {
    	IMApplication.sharedInstance().setUserlogin(false);
    	// After logout sessionId is null, whereas the constructor sets it to "", so callers must
    	// handle both the null and the empty case.
    	sessionId = null;
    	password = null;
    	IMService.sharedInstance().setNull();
    	IMApplication.sharedInstance().loadData = true;
    }

	public ArrayList<CurrencyInfo> getCurrencyInfoList() {
		return currencyInfoList;
	}

	public void setCurrencyInfoList(ArrayList<CurrencyInfo> currencyInfoList) {
		this.currencyInfoList = currencyInfoList;
	}
}
