/*
 * Acts as the app's one gateway to the order backend. It holds the logged-in user and the local
 * basket, builds request URLs, fires asynchronous HTTP calls, and hands each answer, read by
 * ResponseParser, to a caller-supplied delegate. URLs are built by urlWithBaseUrlAndParameters,
 * which appends uid, sid and meta info, or, for fetchBrCodes only, by urlWithBaseUrl; serverUrl
 * can swap the host in both. A login flow must run first, because it fills the session id, rights,
 * currency and search filters that later requests and the canOrder and canTracking checks read
 * from the user. When the parser reports the service unreachable, the handler redirects to an
 * outage page instead of answering through the usual success or failure callback.
 */
package de.sysavel.IMOrder.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.de.sysavel.IMOrder.exceptions.StateListResponseException;
import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.IMOrder.common.IMActivityDelegate;
import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMConstants;
import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.Address;
import de.sysavel.IMOrder.entities.Basket;
import de.sysavel.IMOrder.entities.BasketPosition;
import de.sysavel.IMOrder.entities.Campaign;
import de.sysavel.IMOrder.entities.CarrierCode;
import de.sysavel.IMOrder.entities.Constants;
import de.sysavel.IMOrder.entities.IMFunctionList;
import de.sysavel.IMOrder.entities.IMOrderObj;
import de.sysavel.IMOrder.entities.InvalidCurrencyInfoException;
import de.sysavel.IMOrder.entities.Order;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.entities.SuppliesProduct;
import de.sysavel.IMOrder.entities.User;
import de.sysavel.IMOrder.ui.basket.IMAvailabiltyParametersDelegate;
import de.sysavel.IMOrder.ui.checkout.GlobalCheckoutStartActivity;
import de.sysavel.IMOrderGlobal.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * One instance normally serves the whole app through sharedInstance(). setNull replaces it with a
 * fresh one, which drops the user and basket for every later sharedInstance() caller.
 */
public class IMService implements Constants
{
	/**
	 * Created lazily by sharedInstance() and replaced by setNull. Code that kept an older
	 * reference keeps working with the old user and basket.
	 */
	static IMService sharedInstance;
	/**
	 * CHECK_SUCCESS is passed to the checkout delegate's onSuccessWithString after a successful
	 * global checkout. CHECK_ERROR goes to onFailure when the checkout request itself fails.
	 */
	public static final String CHECK_SUCCESS = "Success";
	public static final String CHECK_ERROR = "Error";
	/**
	 * Sent as APPVERSION by fetchFunctions, so the function list returned for this build depends
	 * on this value.
	 */
	public static final String APP_VERSION = "3.0";
	/**
	 * Held only for other code through the getter and setter; no request in this class fills or
	 * reads it.
	 */
	private ProductGroups productGroups = null;

	/**
	 * Stored and returned exactly as given; nothing in this class reads or checks it.
	 */
	public String productGroupsPrefixIndex = null;
	/**
	 * searchProducts resets this to 0 before it hands a successful result to its delegate.
	 */
	public int lastNumberOfResults = 0;
	/**
	 * updateBasket replaces this list with the parser's list rather than editing it, so a list
	 * obtained earlier through getBasketIds does not follow later refreshes.
	 */
	ArrayList<String> basketIds = new ArrayList<String>();

	/**
	 * Name of the SharedPreferences file that holds the product-group and state cache timestamps.
	 * clearDataIfnewCountryOrUser sets both keys to 0 in this file.
	 */
	static String PREFERENCES_FILENAME = "productList";
	/**
	 * Private app files that hold the raw downloaded text. A cached copy is read only when its
	 * timestamp key is non-zero.
	 */
	static String PRODUCT_GROUPS_CACHE_FILENAME = "product_groups.txt";
	static String PRODUCT_STATES_CACHE_FILENAME = "states.txt";
	static String PRODUCT_GROUP_CACHED_AT_TIME_PREFERENCE_KEY = "productGroupCachedTime";
	static String STATES_CACHED_AT_TIME_PREFERENCE_KEY = "StatesCachedTime";
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day. It is computed in int range and then widened
	 * to long. loadNCacheStates uses the same window for the state list.
	 */
	static long CACHE_PRODUCT_GROUPS_FOR_MILLISECONDS = 24 * 60 * 60 * 1000;

	/**
	 * Not used by the URL builders below; they carry their own fixed hosts or take contract URLs
	 * from IMHelper.
	 */
	public static final String HOST_URL = "https://mobile-ch.distributor.example";
	
	/**
	 * Path segment put into every fixed cgi-bin URL, for example /cgi-bin/mobile.30/m_login.pl.
	 */
	public static final String REMOTE_PATH = "mobile.30";
	/**
	 * Compared with the country's environment type to choose request formats: ENV_ENDEAVOUR in
	 * updateProductcallWithPandA, ENV_DACH in globalCheckoutPositions, and ENV_DACH or ENV_LEGACY
	 * in loadProductDetails.
	 */
	public static final String ENV_ENDEAVOUR = "E";
	public static final String ENV_DACH = "D";
	public static final String ENV_LEGACY = "L";

	/**
	 * Fixed URLs, unlike the contract URLs looked up through IMHelper. fetchCountries and
	 * fetchFunctions use them, and serverUrl can still swap their host.
	 */
	public static final String URL_GET_COUNTRY_LIST = "https://mobile-ch.distributor.example/Dispatcher/Countrylist/";
	public static final String URL_GET_FUNCTION_LIST = "https://mobile-ch.distributor.example/Dispatcher/FunctionList/";

	/**
	 * Filled in place over time. Credentials are set from outside this class, the session id comes
	 * from the session requests, and rights, currency and filters come from the settings
	 * responses.
	 */
	User	user;
	/**
	 * The local copy of basket positions. Basket requests replace its positions through
	 * updatePositions, and both checkout methods call invalidate after a successful order.
	 */
	Basket	basket;

	/**
	 * Creates the instance on the first call and returns the same one afterwards, until setNull
	 * replaces it.
	 */
	public static IMService sharedInstance()
	{
		if( IMService.sharedInstance == null )
		{
			IMService.sharedInstance = new IMService();
		}
		return IMService.sharedInstance;
	}
    
    /**
     * Replaces the shared instance with a new one that has an empty User and Basket. This object
     * is left as it is, so references already held elsewhere keep their old state.
     */
    public void setNull()
    {
        IMService.sharedInstance = new IMService();
    }
    
	public String getProductGroupsPrefixIndex()
	{
		return productGroupsPrefixIndex;
	}
	
	public void setProductGroupsPrefixIndex(String _productGroupsPrefixIndex)
	{
		productGroupsPrefixIndex = _productGroupsPrefixIndex;
	}

	public ProductGroups getProductGroups()
	{
		return productGroups;
	}

	public void setProductGroups(ProductGroups productGroups)
	{
		this.productGroups = productGroups;
	}

	public int getLastNumberOfResults()
	{
		return lastNumberOfResults;
	}

	public void setLastNumberOfResults(int lastNumberOfResults)
	{
		this.lastNumberOfResults = lastNumberOfResults;
	}

	/**
	 * Returns the live list, not a copy. Because updateBasket assigns a new list, a caller has to
	 * call this again to see a later refresh.
	 */
	public ArrayList<String> getBasketIds()
	{
		return basketIds;
	}

	public void setBasketIds(ArrayList<String> basketIds)
	{
		this.basketIds = basketIds;
	}
	
	/**
	 * Both checks go through the shared instance, not necessarily this object. The country's
	 * function list must grant a group whose name ends in ORDER, and the settings response must
	 * have allowed ordering for the user.
	 */
	public boolean canOrder(){
		return IMService.sharedInstance().hasGroupAccess("ORDER") && IMService.sharedInstance().getUser().isCanOrder();
	}
	
	/**
	 * Same pattern as canOrder: a group whose name ends in TRACKING must be granted, and the user
	 * must have tracking access from the settings response.
	 */
	public boolean canTracking(){
		return IMService.sharedInstance().hasGroupAccess("TRACKING") && IMService.sharedInstance().getUser().isCanAccessTracking();
	}

	/**
	 * Starts with an empty User and Basket. The login flows then fill the user in place and never
	 * replace it.
	 */
	public IMService()
	{
		this.user = new User();
		this.basket = new Basket();
	}

	public User getUser()
	{
		return this.user;
	}

	public Basket getBasket()
	{
		return this.basket;
	}

	// REST

	String urlWithBaseUrlAndParameters(String baseUrl, HashMap<String, String> parameters)
	{
		// Changes the caller's map: uid and sid are added, then the meta info. A later putAll
		// replaces an earlier value with the same key. Callers that pass this same map again as
		// request parameters therefore send the enlarged map.
		parameters.putAll(this.authorisationParameters());
		parameters.putAll(IMHelper.getMetaInfo(IMApplication.sharedInstance().getIMApplicationContext()));
		// The host is swapped before the query is appended, so serverUrl only ever sees the bare
		// base URL.
		return serverUrl(baseUrl) + this.encodeParameters(parameters);
	}

	/**
	 * Adds no uid, sid or meta info. fetchBrCodes uses it, and its URL already carries a full
	 * query.
	 */
	String urlWithBaseUrl(String baseUrl)
	{
		return serverUrl(baseUrl);
	}

	// The setting imorder.server (scheme and host) takes the place of the fixed hosts
	String serverUrl(String url)
	{
		// The property is read on every call, so a change takes effect for the next URL built.
		String server = System.getProperty("imorder.server");
		// Only base URLs on the two fixed hosts, over http or https, are rewritten. Their scheme
		// and host become the property value, and the path, such as /cgi-bin/mobile.30/m_login.pl,
		// is kept. Any other host is left unchanged. replaceFirst treats the property as a
		// replacement pattern, so a dollar sign or backslash in it has a special meaning.
		return server == null ? url : url.replaceFirst("^https?://(mobile-ch|www)\\.distributor\\.example", server);
	}

	HashMap<String, String> authorisationParameters()
	{
		// A new map is built on each call, so a changed session id only affects URLs built
		// afterwards.
		HashMap<String, String> h = new HashMap<String, String>();
		h.put("uid", this.user.getUserId());
		h.put("sid", this.user.getSessionId());
		return h;
	}

	String boolValue(boolean isTrue)
	{
		// A false flag is sent as an empty value rather than "0". For example, isOnlyNew() false
		// gives onlynew= with nothing after it.
		return isTrue ? "1" : "";
	}

	String emptyForNull(String s)
	{
		return (s == null ? "" : s);
	}

	/**
	 * Builds ?k1=v1&k2=v2 in the map's iteration order, which a HashMap does not define, so the
	 * order can change between runs. Keys are appended as they are and only values are
	 * URL-encoded. An empty map gives an empty string with no question mark.
	 */
	String encodeParameters(HashMap<String, String> parameters)
	{
		boolean isFirst = true;
		StringBuilder sb = new StringBuilder();

		for( Map.Entry<String, String> entry : parameters.entrySet() )
		{
			sb.append(isFirst ? "?" : "&");
			isFirst = false;

			sb.append(entry.getKey());
			sb.append("=");
			if( entry.getValue() == null )
			{
				// The empty string is written back into the caller's map, so null values stay
				// replaced after the URL has been built.
				entry.setValue("");
			}
			try
			{
				// URLEncoder uses form encoding: a value "a b&c" becomes a+b%26c, and non-ASCII
				// characters become percent-encoded UTF-8 bytes.
				sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			catch( UnsupportedEncodingException ex )
			{
				// Every Java platform must support UTF-8, so this unencoded fallback is not
				// expected to run.
				sb.append(entry.getValue());
			}

		}

		return sb.toString();
	}

	String dateInOrdersFormatFromDate(Date date)
	{
		// A new formatter is made on each call, so no SimpleDateFormat is shared between calls;
		// the class is not thread-safe. Locale.US keeps the digits ASCII whatever the device
		// locale is.
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
		return format.format(date);
	}

	String dateInOrdersFormat()
	{
		return dateInOrdersFormatFromDate(new Date());
	}

	String dateInRemoveFromBasketFormat(Date date, String lang)
	{
		// Pattern yyyy-MM-dd. The legacy delete, update and checkout requests use it for basket
		// dates taken from a basket id.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		return format.format(date);
	}

	String orderFormattedTimestamp()
	{
		// Ten digits: month, day, hour, minute and second, with no year. Checkout appends them to
		// the customer number to build ORDERNBR; customer 4711 gives 4711 followed by those ten
		// digits. Two orders placed in the same second get the same suffix.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.US);
		return format.format(new Date());
	}

	/**
	 * Legacy login chain: a session request, then m_login.pl with the password sent as KEY in the
	 * query, then m_get_settings.pl. Each failing step reports a localized message through
	 * loginFailed. 2FA data is added to the login query, but this path does not check for a 2FA
	 * status.
	 */
	public void loginUserWithDelegate(final IMLoginDelegate delegate)
	{
		// The session fetch passes null on success. The responseText here carries nothing, and the
		// new session id reaches the query through user and authorisationParameters.
		this.fetchSessionWithDelegate(new AsyncHttpDelegate() {
			public void responseReceived(String responseText)
			{
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("DID", "");
				parameters.put("REAL", "0");
				parameters.put("MAXROW", "1000");
				parameters.put("KEY", user.getPassword());
				
				// Adds deviceid, securitycode, saveid and resendcode, read from IMApplication at
				// this moment.
				add_2FA_Parameters(parameters);

				String loginUrl = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_login.pl", parameters);
				// the query carries the password and 2FA data, so only the base URL is logged
				Log.i(this.getClass().getName()," 2FA: loginUrl "+ loginUrl.split("\\?")[0]);
				AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, loginUrl, new AsyncHttpDelegate() {
					public void responseReceived(String responseText)
					{
						ResponseParser parser = new ResponseParser(responseText);
						// isLoginSuccess is the check for this legacy script. The settings step
						// below uses canLogin instead.
						if( parser.isLoginSuccess() )
						{
							HashMap<String, String> parameters = new HashMap<String, String>();
							parameters.put("APP", "IM.ORDER");

							String settingsUrl = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_settings.pl",
									parameters);

							AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, settingsUrl, new AsyncHttpDelegate() {

								public void responseReceived(String responseText)
								{
									ResponseParser parser = new ResponseParser(responseText);
									// A settings answer that denies login is reported with
									// textLoginLocked, a different text from the one used for
									// transport failures.
									if( parser.canLogin() )
									{
										user.setCanOrder(parser.canOrder());
										user.setCanAccessTracking(parser.canAccessTracking());
										// In this flow the currency comes directly from the
										// settings response. The global flows call
										// IMHelper.currentCurrency() instead.
										user.setCurrency(parser.currency());
										delegate.loginSuccess();
									}
									else
									{
										delegate.loginFailed(getString(R.string.textLoginLocked));
									}
								}

								public void requestFailed(Exception exception)
								{
									delegate.loginFailed(getString(R.string.textLoginFail));
								}
							});
							
							// Started right after the settings request without waiting for its
							// answer, so the basket and settings responses can arrive in either
							// order. Both callbacks are empty, so the outcome of the refresh is
							// not reported.
							IMService.sharedInstance().updateBasket(new IMNoParametersDelegate() {
								public void onSuccessIMNoParametersDelegate() {}

								public void onFailureIMNoParametersDelegate() {}
							});
							
						}
						else
						{
							// Reached when the login script answers but rejects the data.
							// Transport failures use textLoginFail instead.
							delegate.loginFailed(getString(R.string.global_textLoginWrongData));
						}

					}

					public void requestFailed(Exception exception)
					{
						delegate.loginFailed(getString(R.string.textLoginFail));
					}
				});
			}

			public void requestFailed(Exception exception)
			{
				delegate.loginFailed(getString(R.string.textLoginFail));
			}
		});
	}

	void fetchSessionWithDelegate(final AsyncHttpDelegate delegate)
	{
		// The old session id is cleared first, so the session request itself goes out with an
		// empty sid parameter.
		this.user.setSessionId("");
		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_sessionid.pl", new HashMap<String,String>());
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {
			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				// On a parser failure requestFailed receives null, so downstream handlers must not
				// use the exception.
				if( parser.isSuccess() )
				{
					user.setSessionId(parser.sessionId());
					// Passes null as the text. Callers read the new session from user, which was
					// updated on the line above.
					delegate.responseReceived(null);
				}
				else
				{
					delegate.requestFailed(null);
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.requestFailed(exception);
            }
        });
    }

	/**
	 * Endeavour login: one POST with username and password in the body, and lang, country and 2FA
	 * data in the query; there is no separate session request. A valid login leads to the settings
	 * request and, when a GetBasketList contract exists, a basket fetch. Otherwise the checks run
	 * in order: outage page, then the 2FA handler, then a generic failure.
	 */
	public void LoginUserWithDelegateForEndeavour(final Activity act,final IMLoginDelegate delegate)
	{
		// Records the login time before any request is sent, so the timestamp marks the attempt,
		// not a success.
		Date now = new Date();
		if (now != null && this.user != null)
			this.user.setLoginTimestamp(now.getTime());
		
		
		HashMap<String, String> parameters = new HashMap<String, String>();
		// Sends the first two characters of the default locale's string, except that "in" becomes
		// ID: en_US gives en, and in_ID gives ID. substring(0,2) needs a locale string of at least
		// two characters.
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		
		add_2FA_Parameters(parameters);

		String url_2FA = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("DoLogin"), parameters);
		Log.i(this.getClass().getName()+" 2FA "," 2FA: Login Request: "+ url_2FA.split("\\?")[0]);

		HashMap<String, String> authenticationParameters = new HashMap<String, String>();
		authenticationParameters.put("username", this.user.getUserId());
		authenticationParameters.put("password", this.user.getPassword());

		// The credentials go in the POST body, while the query carries lang, country, uid, sid,
		// meta info and 2FA data.
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.POST, authenticationParameters, url_2FA, new AsyncHttpDelegate()
				{
					public void responseReceived(String responseText)
					{
						ResponseParser parser = new ResponseParser(responseText);
						// These four tier-two fields are only logged. The decision below uses the
						// parser's own checks.
						String statusDescription = parser.getTextForKey("TIER_II_STATUSDESCRIPTION");
						String status = parser.getTextForKey("TIER_II_STATUS");
						String statusCode = parser.getTextForKey("TIER_II_STATUSCODE");
						String error = parser.getTextForKey("TIER_II_ERROR");
						Log.i(this.getClass().getName()+" 2FA "," 2FA: Login Response: TIER_II_STATUSDESCRIPTION: "+ statusDescription+ "  TIER_II_STATUS: "+ status+"  TIER_II_STATUSCODE: "+ statusCode+"  TIER_II_ERROR: "+ error);
						
												
						if( parser.validateLogin() )
						{
							// Runs before the settings request is sent. It compares the stored
							// country and user with the current ones and resets caches and price
							// settings when either changed.
							clearDataIfnewCountryOrUser(act);
							HashMap<String, String> parameters = new HashMap<String, String>();
							parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
							parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
							
							String settingsUrl = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("ReadLocalSettingsList"), parameters);
							Log.i(this.getClass().getName(), "settingsUrl " + settingsUrl);
							
							AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, settingsUrl, new AsyncHttpDelegate() {

								public void responseReceived(final String response)
								{
									ResponseParser parser = new ResponseParser(response);
									String statusDescription = parser.getTextForKey("TIER_II_STATUSDESCRIPTION");
									String status = parser.getTextForKey("TIER_II_STATUS");
									String statusCode = parser.getTextForKey("TIER_II_STATUSCODE");
									String error = parser.getTextForKey("TIER_II_ERROR");
									Log.i(this.getClass().getName()+" Login "," Read settings Response: TIER_II_STATUSDESCRIPTION: "+ statusDescription+ "  TIER_II_STATUS: "+ status+"  TIER_II_STATUSCODE: "+ statusCode+"  TIER_II_ERROR: "+ error);
									
									if( parser.canLogin() )
									{
										user.setCanOrder(parser.canOrder());
										user.setCanAccessTracking(parser.canAccessTracking());
										// These four flags are set before the currency steps, and
										// loginSuccess is called only after all user fields are
										// filled.
										user.setStateAvlb(parser.statesAvbl());
										user.setDropShipAllowed(parser.dropShipAllowed()); 
										try {
											// If the culture info block is invalid, the login does
											// not fail: the country's xtrainfo flag is turned off
											// and login continues.
											user.setCurrencyInfoList(parser.parseCultureInfo());
										} catch (InvalidCurrencyInfoException e) {
											e.printStackTrace();
											IMApplication.sharedInstance().getCountry().setXtrainfo(false);
										}
										// Runs after the culture info step whether or not that
										// step succeeded.
										user.setCurrency(IMHelper.currentCurrency());
										user.setSearchFilters(parser.searchFilters());
										
										delegate.loginSuccess();
									}
									else if (parser.isServiceUnreachable()) {
								        String outageResponse = parser.getTextResp();
								        callOutageActivity(outageResponse);	
								        delegate.dismissdialog();
								        return;
									}
									else
									{
										delegate.loginFailed(getString(R.string.textGlobalLoginFail));
									}
								}

								public void requestFailed(Exception exception)
								{
									delegate.loginFailed(getString(R.string.textGlobalLoginFail));
								}
							});
							
							// The basket fetch runs at the same time as the settings request. Its
							// result only refreshes the local basket, and a failure is only
							// logged. It is skipped when the country has no GetBasketList
							// contract.
							if(IMHelper.getURIforContractName("GetBasketList") != null )
							{
								IMService.sharedInstance().fetchBasket(new IMFetchArrayDelegate(){

									public void fetchSuccessWithArrayList(ArrayList products) {
										IMService.sharedInstance().getBasket().updatePositions(products);
								        
									}
									@SuppressWarnings("unused")
                                    public void fetchFailed() {
										Log.i(this.getClass().getName(), "fetchBasket failed!");
									}
									
								});
							}

							
						}
						else if (parser.isServiceUnreachable()) {
					        String outageResponse = parser.getTextResp();
					        callOutageActivity(outageResponse);	
					        delegate.dismissdialog();
						} else if (parser.is2FAStatusCode()){
							check_2FA_Response(parser, delegate);
						}
						else
						{
							delegate.loginFailed(getString(R.string.textGlobalLoginFail));
						}
					}

					public void requestFailed(Exception exception)
					{
						delegate.loginFailed(getString(R.string.textGlobalLoginFail));
					}
				});
	}
	
	/**
	 * Legacy session step: a PUT to the CreateSession contract with lang, country and uid. The
	 * returned session id is stored on user before the delegate is told. An outage answer
	 * redirects and gives the delegate no callback.
	 */
	void fetchSessionForLegacyWithDelegate(final AsyncHttpDelegate delegate)
	{
		this.user.setSessionId("");
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		// authorisationParameters adds uid again with the same user id, so this entry is replaced
		// by an equal value.
		parameters.put("uid", user.getUserId());
		
		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("CreateSession"), parameters);
		Log.i("# fetchSessionForLegacyWithDelegate ", url);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.PUT, null, url, new AsyncHttpDelegate() {
			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.successREST() )
				{
					user.setSessionId(parser.sessionId());
					delegate.responseReceived(null);
				}
				else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
					callOutageActivity(outageResponse);
				}
				else
				{
					delegate.requestFailed(null);
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.requestFailed(exception);
            }
        });
    }

	/**
	 * Legacy login: creates a session, then posts credentials to DoLogin with the new sid in the
	 * query, then reads settings with user, sid and country. The session step must finish first,
	 * because both later requests send the sid it stored on user.
	 */
	public void LoginUserWithDelegateForLegacy(final Activity act,final IMLoginDelegate delegate)
	{
		
		this.fetchSessionForLegacyWithDelegate(new AsyncHttpDelegate() {
			public void responseReceived(String responseText)
			{
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
				parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
				// Same value that authorisationParameters adds as sid, so the later putAll leaves
				// it unchanged.
				parameters.put("sid", user.getSessionId());
				add_2FA_Parameters(parameters);

				String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("DoLogin"), parameters);
				Log.i(this.getClass().getName()+" 2FA "," 2FA: Login Request: "+ url.split("\\?")[0]);
				
				HashMap<String, String> authenticationParameters = new HashMap<String, String>();
				authenticationParameters.put("username", user.getUserId());
				authenticationParameters.put("password", user.getPassword());

				AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.POST, authenticationParameters, url, new AsyncHttpDelegate()
					{
						public void responseReceived(String responseText)
						{
							ResponseParser parser = new ResponseParser(responseText);
							// Same order of checks as the Endeavour flow. Here, however, an outage
							// only redirects and does not dismiss the dialog.
							if( parser.validateLogin() )
							{
								// Runs once the login is valid and before the settings request is
								// sent.
								clearDataIfnewCountryOrUser(act);
								
								HashMap<String, String> parameters = new HashMap<String, String>();
								parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
								// Unlike the Endeavour settings request, this one also names the
								// user and sid explicitly.
								parameters.put("user", user.getUserId());
								parameters.put("sid", user.getSessionId());
								parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
								
								String settingsUrl = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("ReadLocalSettingsList"), parameters);
								Log.i(this.getClass().getName(), "settingsUrl " + settingsUrl);

								AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, settingsUrl, new AsyncHttpDelegate() {

									public void responseReceived(String response)
									{
										ResponseParser parser = new ResponseParser(response);
										if( parser.canLogin() )
										{
											user.setCanOrder(parser.canOrder());
											user.setCanAccessTracking(parser.canAccessTracking());
											user.setStateAvlb(parser.statesAvbl());
											user.setDropShipAllowed(parser.dropShipAllowed()); 
											try {
												user.setCurrencyInfoList(parser.parseCultureInfo());
											} catch (InvalidCurrencyInfoException e) {
												e.printStackTrace();
												IMApplication.sharedInstance().getCountry().setXtrainfo(false);
											}
											user.setCurrency(IMHelper.currentCurrency());
											user.setSearchFilters(parser.searchFilters());
											delegate.loginSuccess();
										}
										else if (parser.isServiceUnreachable()) {
									        // Here the outage redirect is the only reaction; the
									        // login delegate gets no callback.
									        String outageResponse = parser.getTextResp();
									        callOutageActivity(outageResponse);				
										}
										else
										{
											delegate.loginFailed(getString(R.string.textGlobalLoginFail));
										}
									}

									public void requestFailed(Exception exception)
									{
										delegate.loginFailed(getString(R.string.textGlobalLoginFail));
									}
								});
								
								// As in the Endeavour flow, the basket fetch is not awaited, and a
								// failure is only logged.
								if(IMHelper.getURIforContractName("GetBasketList") != null )
								{
								
									IMService.sharedInstance().fetchBasket(new IMFetchArrayDelegate(){

										public void fetchSuccessWithArrayList(ArrayList products) {
											IMService.sharedInstance().getBasket().updatePositions(products);
											
										}
										@SuppressWarnings("unused")
										public void fetchFailed() {
                                            Log.i(this.getClass().getName(), "fetchBasket failed!");
										}
										
									});
								}
							}
							else if (parser.isServiceUnreachable()) {
						        String outageResponse = parser.getTextResp();
						        callOutageActivity(outageResponse);	
							} else if (parser.is2FAStatusCode()){
								check_2FA_Response(parser, delegate);
							}
							else
							{
								delegate.loginFailed(getString(R.string.textGlobalLoginFail));
							}
						
						}

						public void requestFailed(Exception exception)
						{
							delegate.loginFailed(getString(R.string.textGlobalLoginFail));
						}
					});

			}

			public void requestFailed(Exception exception)
			{
				delegate.loginFailed(getString(R.string.textGlobalLoginFail));
			}
		});
	}
	
	/**
	 * US legacy login: there is no session step. Credentials are posted to DoLogin, then settings
	 * are read with ccd set to the upper-cased user language and with empty branch and customer
	 * numbers. The settings answer is checked for a REST error and for a vendor account before any
	 * rights are applied. Cached data is cleared only after those checks pass.
	 */
	public void LoginUserForUSWithDelegateForLegacy(final Activity act,final IMLoginDelegate delegate)
	{
		
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		add_2FA_Parameters(parameters);

		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("DoLogin"), parameters);
		Log.i(this.getClass().getName()+" 2FA "," 2FA: Login Request: "+ url.split("\\?")[0]);
		
		HashMap<String, String> authenticationParameters = new HashMap<String, String>();
		authenticationParameters.put("username", user.getUserId());
		authenticationParameters.put("password", user.getPassword());

		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.POST, authenticationParameters, url, new AsyncHttpDelegate()
			{
				public void responseReceived(String responseText)
				{
					ResponseParser parser = new ResponseParser(responseText);
					if( parser.validateLogin() )
					{
						HashMap<String, String> parameters = new HashMap<String, String>();
						parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
						parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
						// user.getLanguage() must not be null here, or toUpperCase throws before
						// the request is sent.
						parameters.put("ccd", user.getLanguage().toUpperCase());
						parameters.put("bnr", ""); //Branch
						parameters.put("knr", ""); //Customer
						
						String settingsUrl = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("ReadLocalSettingsList"), parameters);
						Log.i(this.getClass().getName(), "settingsUrl " + settingsUrl);
						
						AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, settingsUrl, new AsyncHttpDelegate() {

							public void responseReceived(String response)
							{
								ResponseParser parser = new ResponseParser(response);
								
								if (!parser.successREST()) //In ERROR Case, response is an ERROR
								{
									delegate.loginFailed(getString(R.string.textGlobalLoginFail));
								}
								else if(parser.isVendor())
								{
									// Vendor accounts get their own message,
									// textGlobalLoginFailVendor, and no user fields are set.
									delegate.loginFailed(getString(R.string.textGlobalLoginFailVendor));
								}
								else
								{				
									// Runs only for a non-vendor account with a successful REST
									// answer, even if canLogin then refuses.
									clearDataIfnewCountryOrUser(act);
									
									if( parser.canLogin() )
									{
										user.setCanOrder(parser.canOrder());
										user.setCanAccessTracking(parser.canAccessTracking());
										user.setStateAvlb(parser.statesAvbl());
										user.setDropShipAllowed(parser.dropShipAllowed());
										try {
											user.setCurrencyInfoList(parser.parseCultureInfo());
										} catch (InvalidCurrencyInfoException e) {
											e.printStackTrace();
											IMApplication.sharedInstance().getCountry().setXtrainfo(false);
										}
										user.setCurrency(IMHelper.currentCurrency());
										user.setSearchFilters(parser.searchFilters());
										delegate.loginSuccess();
									}
									else
									{
										delegate.loginFailed(getString(R.string.textGlobalLoginFail));
									}
								}
							}

							public void requestFailed(Exception exception)
							{
								delegate.loginFailed(getString(R.string.textGlobalLoginFail));
							}
						});
						
						// Starts as soon as DoLogin succeeds, before the settings arrive. It does
						// not depend on the vendor or canLogin checks.
						if(IMHelper.getURIforContractName("GetBasketList") != null )
						{
						
							IMService.sharedInstance().fetchBasket(new IMFetchArrayDelegate(){

								public void fetchSuccessWithArrayList(ArrayList products) {
									IMService.sharedInstance().getBasket().updatePositions(products);
									
								}
								@SuppressWarnings("unused")
								public void fetchFailed() {
                                    Log.i(this.getClass().getName(), "fetchBasket failed!");
								}
								
							});
						}
					}
					else if (parser.isServiceUnreachable()) {
				        String outageResponse = parser.getTextResp();
				        callOutageActivity(outageResponse);	
					} else if (parser.is2FAStatusCode()){
						check_2FA_Response(parser, delegate);
					}
					else
					{
						delegate.loginFailed(getString(R.string.textGlobalLoginFail));
					}
				
				}

				public void requestFailed(Exception exception)
				{
					delegate.loginFailed(getString(R.string.textGlobalLoginFail));
				}
			});

	}	

	/**
	 * Resolves a string resource through the application context, so callbacks can use it without
	 * holding an Activity.
	 */
	private String getString(int stringId)
	{
		return IMApplication.sharedInstance().getIMApplicationContext().getString(stringId);
	}

	/**
	 * Serves product groups through a one-day cache. With no timestamp (0) it only downloads.
	 * Within a day it only reads the cached file. When the cache is older than a day it reads the
	 * stale file and also starts a download, so the delegate can be called twice, once with each
	 * text.
	 */
	public void loadVendorGroups(final Activity act,final IMStringParameterDelegate delegate)
	{
		final SharedPreferences settings = act.getSharedPreferences(PREFERENCES_FILENAME, 0);
		long savedTime = settings.getLong(PRODUCT_GROUP_CACHED_AT_TIME_PREFERENCE_KEY, 0);
		final long time = new Date().getTime();
		// Saved 30 hours ago gives 108,000,000 ms, more than 86,400,000, so a download starts.
		// Saved 10 hours ago gives 36,000,000 ms, so only the file below is read.
		if( time - savedTime > CACHE_PRODUCT_GROUPS_FOR_MILLISECONDS )
		{
			sharedInstance().downloadProductGroups(new IMStringParameterDelegate() {

				public void onSuccessWithString(String result)
				{
					try
					{
						FileOutputStream s = act.openFileOutput(PRODUCT_GROUPS_CACHE_FILENAME, Context.MODE_PRIVATE);
						// If the write fails, the fresh text is not delivered and the timestamp
						// stays old, so the next call downloads again.
						s.write(result.getBytes());
					}
					catch( IOException e )
					{
						e.printStackTrace();
						return;
					}

					SharedPreferences.Editor editor = settings.edit();
					// Stores the time read before the download started, not the time it finished.
					editor.putLong(PRODUCT_GROUP_CACHED_AT_TIME_PREFERENCE_KEY, time);
					editor.commit();
					delegate.onSuccessWithString(result);
				}

				public void onFailure()
				{
					delegate.onFailure();
				}
			});
		}

		// A zero timestamp, set on first run or by clearDataIfnewCountryOrUser, skips the file
		// even if an old one is still on disk.
		if( savedTime != 0 )
		{
			try
			{
				FileInputStream s = act.openFileInput(PRODUCT_GROUPS_CACHE_FILENAME);
				// The file content is handed over as text; parsing is left to the delegate.
				delegate.onSuccessWithString(IMHelper.convertStreamToString(s));
			}
			catch( IOException e )
			{
				delegate.onFailure();
			}
		}
	}

	/**
	 * Delivers the raw response text, not parsed groups, so loadVendorGroups can write exactly
	 * that text to the cache file.
	 */
	public void downloadProductGroups(final IMStringParameterDelegate delegate)
	{

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("SEARCH", "ALL");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2)));// For Indonesia Locale is in (Id- In indonesian)
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		
		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("LoadVendorGroups"), parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.successREST() )
				{
                    delegate.onSuccessWithString(responseText);
				}
				else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);					
				}
				else
				{
					delegate.onFailure();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.onFailure();
            }
        });
    }

	/**
	 * Maps the predicate's filters to query parameters, with booleans sent as 1 or empty. A null
	 * vendor becomes an empty value in encodeParameters. rowsPerPage and page are sent as decimal
	 * text.
	 */
	public void searchProducts(final IMSearchPredicate predicate, final IMSearchDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("keywords", emptyForNull(predicate.getText()));
		parameters.put("g1", emptyForNull(predicate.getGroup1()));
		parameters.put("g2", emptyForNull(predicate.getGroup2()));
		parameters.put("g3", emptyForNull(predicate.getGroup3()));
		parameters.put("promoname", this.boolValue(predicate.isAktion()));
		parameters.put("onlybstock", boolValue(predicate.isOnlyBStock()));
		parameters.put("onlyak", boolValue(predicate.isOnlyAK()));
		parameters.put("onlyav", boolValue(predicate.isOnlyAV()));
		parameters.put("onlynew", boolValue(predicate.isOnlyNew()));
		parameters.put("onlydiscontinued",predicate.isOnlyDiscontinuedProducts() ? "1" : "");
		parameters.put("onlylicense",predicate.isOnlyLicenseProducts() ? "1" : "");
		parameters.put("onlyinstockoronorder",predicate.isOnlyStockOrOnOrderProducts() ? "1" : "");
		parameters.put("vendor", predicate.hersteller);
		parameters.put("rpp", String.valueOf( predicate.rowsPerPage));
		
		// Uses the predicate's search type when set; otherwise IMHelper.getSearchParamName()
		// chooses it.
		String searchType = null;
		if( predicate.getSearchType() != null )
		{
			searchType = predicate.getSearchType();
		}
		else
		{
			searchType = IMHelper.getSearchParamName();
		}
		parameters.put("search", searchType);
		
		
		parameters.put("page", String.valueOf(predicate.page));
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2)));// For Indonesia Locale is in (Id- In indonesian)
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		
		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("GetProductSearch"), parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.successREST() )
				{
					// Reset before the delegate runs, so the delegate sees 0 unless it sets the
					// count itself.
					setLastNumberOfResults(0);
					delegate.productSearchSuccessWithProducts(parser.products());
					// Only non-blank search text is reported to WBCallManager; searches that use
					// filters alone are not reported.
					if(predicate.getText()!=null)
						if(!"".equalsIgnoreCase(predicate.getText().trim()))
							WBCallManager.sendOnSearchEvent(predicate.getText(), null);
				}
				else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);					
				}
				else
				{
					delegate.productSearchFailed();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.productSearchFailed();
            }
        });
    }

	public void fetchBrCodes(final IMFetchArrayDelegate delegate, String ccd)
	{
		// The ccd argument becomes a parameter name with an empty value; the rest of the query is
		// fixed text. No uid, sid or meta info is added because urlWithBaseUrl is used.
		// serverUrl's pattern also matches this http URL.
		String url = urlWithBaseUrl("http://www.distributor.example/cgi-bin/mobile.dev/m_get_login.pl?" + ccd + "=&UID=000&SID=03360900878906250412506103515625016583251953125&RESSEP=%3B&TS=20111018132654");
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					// The delegate receives the parser's countryBnrs() list.
					delegate.fetchSuccessWithArrayList(parser.countryBnrs());
				}
				else
				{
					delegate.fetchFailed();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
            }
        });
    }

	/**
	 * Reads advertisements from the ReadAdvert contract. The delegate receives the parser's
	 * advertisements() list.
	 */
	public void fetchAdverts(final IMFetchArrayDelegate delegate)
	{
	    @SuppressWarnings("unused")
        ArrayList<String> brnr = new ArrayList<String>();
		
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("ADVERT", "LIST");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2)));// For Indonesia Locale is in (Id- In indonesian)
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		
		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("ReadAdvert"), parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.successREST() )
				{
					delegate.fetchSuccessWithArrayList(parser.advertisements());
				}
				else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);					
				}
				else
				{
					delegate.fetchFailed();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
            }
        });
    }

	/**
	 * Legacy accessory search by SKU on m_get_part.pl with SEARCH=ACC and SEARCHTYP 5. A null SKU
	 * is sent empty, and the delegate gets the parsed products.
	 */
	public void searchAccessoriesForSKU(String sku, final IMSearchDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("REAL", "0");
		parameters.put("MAXROW", "1000");
		parameters.put("SEARCH", "ACC");
		parameters.put("SEARCHTYP", "5");
		parameters.put("SKU", emptyForNull(sku));

		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_part.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					delegate.productSearchSuccessWithProducts(parser.products());
				}
				else
				{
					delegate.productSearchFailed();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.productSearchFailed();
            }
        });
    }
	
	/**
	 * The delegate receives a one-element list that wraps whatever accessoriesForProdukt()
	 * returns, not the accessories as separate items.
	 */
	public void searchAccessoriesForProductId(String id, final IMFetchArrayDelegate imFetchArrayDelegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();

		parameters.put("id", emptyForNull(id));
		parameters.put("type", "ACCESSORIES");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("GetProductdetails"), parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.successREST() )
				{
					ArrayList<Object> al = new ArrayList<Object>();
					al.add(parser.accessoriesForProdukt());
					imFetchArrayDelegate.fetchSuccessWithArrayList(al);
				}
				else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);					
				}
				else
				{
					imFetchArrayDelegate.fetchFailed();
				}
            }

            public void requestFailed(Exception exception)
            {
                imFetchArrayDelegate.fetchFailed();
            }
        });
    }
	
	/**
	 * Unlike searchAccessoriesForProductId, this request sends the SKU with the JSCRPNE_ACCPROMO
	 * action. The parser's list is passed through directly instead of being wrapped.
	 */
	public void searchAccessoriesForProductIdLegacy(String id, String sku, final IMFetchArrayDelegate imFetchArrayDelegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();

		parameters.put("action", "JSCRPNE_ACCPROMO");
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		parameters.put("sku", sku);
		
		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("GetProductdetails"), parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.successREST() )
				{
					imFetchArrayDelegate.fetchSuccessWithArrayList(parser.accessoriesForProductLegacy());
				}
				else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);					
				}
				else
				{
					imFetchArrayDelegate.fetchFailed();
				}
            }

            public void requestFailed(Exception exception)
            {
                imFetchArrayDelegate.fetchFailed();
            }
        });
    }
	
	/**
	 * Builds one price-and-availability request for many products. SKUs and quantities are joined
	 * with ~, and each quantity is 1. Outside Endeavour, products A and B give sku A~B and qty
	 * 1~1; an empty list gives two empty values. The parsed products replace IMApplication's
	 * product list.
	 */
	public void updateProductcallWithPandA(ArrayList<Product> products, final IMNoParametersDelegate delegate)
	{
		String delim = "~";
		String strColumns = "";
		String strQtys = "";
		int cnt = 0;
		
		// In Endeavour countries each entry carries nine ;-separated fields, starting with the
		// long SKU and vendor code.
		if(IMApplication.sharedInstance().getCountry().getEnvironmentType().equals(ENV_ENDEAVOUR))
		{
			for(Product p : products)
			{
				// The delimiter is added after every entry except the last, so n products give n-1
				// tildes.
				if(cnt < products.size() -1 )
				{
					strColumns += p.getSku_long()+";"+p.getVendorCode()+";"+p.getHpTopConfigcode()+";"+p.getIsClearanceitem()+";"+p.getIsCentrallyStocked()+";"+p.getDirectship()+";"+
							p.getIslicense()+";"+p.getMaterialtype()+";"+p.getIsdownloadable()+delim;
					strQtys += "1"+delim;
				}
				else
				{
					strColumns += p.getSku_long()+";"+p.getVendorCode()+";"+p.getHpTopConfigcode()+";"+p.getIsClearanceitem()+";"+p.getIsCentrallyStocked()+";"+p.getDirectship()+";"+
							p.getIslicense()+";"+p.getMaterialtype()+";"+p.getIsdownloadable();
					strQtys += "1";					
				}
				cnt++;
			}
		}
		else
		{
			for(Product p : products)
			{
				if(cnt < products.size() -1 )
				{
					strColumns += p.getSku_long()+delim;
					strQtys += "1"+delim;
				}
				else
				{
					strColumns += p.getSku_long();
					strQtys += "1";					
				}
				cnt++;
			}
		}

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("qty", strQtys);
		parameters.put("sku", strColumns);
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		
		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("GetPandA"), parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.successREST() )
				{
					// The parser receives the request's own product list, and the delegate gets no
					// data; callers read the result from IMApplication.
					ArrayList<Product> retProducts = parser.returnedProductsFromPandA(products);
					IMApplication.sharedInstance().setProductsList(retProducts);
					delegate.onSuccessIMNoParametersDelegate();
				}
				else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);					
				}
				else
				{
					delegate.onFailureIMNoParametersDelegate();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.onFailureIMNoParametersDelegate();
            }
        });
    }
	
	/**
	 * Updates the passed product in place from m_get_p_and_a.pl, for quantity 1.
	 * updateProductsPriceAndAvailability below builds the identical request.
	 */
	public void updateProduct(final Product product, final IMNoParametersDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("SYS", "IMORDER");
		parameters.put("QTY", "1");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		parameters.put("SEPARATOR", "");
		parameters.put("SKU", emptyForNull(product.getSku()));
		
		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_p_and_a.pl", parameters);
		
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					// Writes price and availability into the caller's product object, so the
					// delegate needs no argument.
					parser.updateProductPriceAvailability(product);
					delegate.onSuccessIMNoParametersDelegate();
				}
				else
				{
					delegate.onFailureIMNoParametersDelegate();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.onFailureIMNoParametersDelegate();
            }
        });
    }

	public void updateProductsPriceAndAvailability(final Product product, final IMNoParametersDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("SYS", "IMORDER");
		parameters.put("QTY", "1");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		parameters.put("SEPARATOR", "");
		parameters.put("SKU", emptyForNull(product.getSku()));
		
		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_p_and_a.pl", parameters);
		
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					parser.updateProductPriceAvailability(product);
					delegate.onSuccessIMNoParametersDelegate();
				}
				else
				{
					delegate.onFailureIMNoParametersDelegate();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.onFailureIMNoParametersDelegate();
            }
        });
    }

	/**
	 * Fetches one product extension chosen by ACTION and delivers the parser's productInfoType()
	 * text. globalFetchProductInfoType differs only in also sending lang.
	 */
	public void fetchProductInfoType(String type, final Product product, final IMStringParameterDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("ACTION", type);
		parameters.put("QTY", "1");
		parameters.put("SEPARATOR", "");
		parameters.put("SKU", emptyForNull(product.getSku()));

		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_part_extensions.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					delegate.onSuccessWithString(parser.productInfoType());
				}
				else
				{
					delegate.onFailure();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.onFailure();
            }
        });
    }
	
	public void globalFetchProductInfoType(String type, final Product product, final IMStringParameterDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("ACTION", type);
		parameters.put("QTY", "1");
		parameters.put("SEPARATOR", "");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		parameters.put("SKU", emptyForNull(product.getSku()));

		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_part_extensions.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					delegate.onSuccessWithString(parser.productInfoType());
				}
				else
				{
					delegate.onFailure();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.onFailure();
            }
        });
    }

	/**
	 * Prices one basket position for quantity 1. The response fills a throwaway Product, and its
	 * price and available quantity go to the delegate together with the original position, so the
	 * caller can tell which row the answer belongs to.
	 */
	public void fetchPriceAndAvailabilityForProduct(BasketPosition position, final IMAvailabiltyParametersDelegate delegate)
	{
		
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("SYS", "IMORDER");
		parameters.put("QTY", "1");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		parameters.put("SEPARATOR", "");
		parameters.put("SKU", emptyForNull(position.getSku()));

		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_p_and_a.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					Product product = new Product();
					parser.updateProductPriceAvailability(product);
					float price = product.getPrice();
					int availableQuantiy = product.getAvailableQuantity();
					delegate.onSuccessAvailabiltyParametersDelegate(price, availableQuantiy, position);
				}
				else
				{
					delegate.onFailureAvailabiltyParametersDelegate();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.onFailureAvailabiltyParametersDelegate();
            }
        });
    }
	
	/**
	 * Gallery request through the GetProductdetails contract with ACTION JSCRPNE_GALLERY.
	 * fetchPhotosForProduct sends the same action to m_get_part_extensions.pl and checks isSuccess
	 * instead of successREST.
	 */
	public void fetchPhotosForProductLegacy(final Product product, final IMFetchArrayDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("ACTION", "JSCRPNE_GALLERY");
		parameters.put("SKU", emptyForNull(product.getSku()));
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		
		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("GetProductdetails"), parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.successREST() )
				{
					delegate.fetchSuccessWithArrayList(parser.photos());
				}
				else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);					
				}
				else
				{
					delegate.fetchFailed();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
            }
        });
    }
	
	
	public void fetchPhotosForProduct(final Product product, final IMFetchArrayDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("ACTION", "JSCRPNE_GALLERY");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2)));// For Indonesia Locale is in (Id- In indonesian)
		parameters.put("SKU", emptyForNull(product.getSku()));
		
		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_part_extensions.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					delegate.fetchSuccessWithArrayList(parser.photos());
				}
				else
				{
					delegate.fetchFailed();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
            }
        });
    }

	/**
	 * Legacy carrier list with LIST=COMBO. fetchCarriesCodesGlobal is the contract-based variant.
	 */
	public void fetchCarrierCodes(final IMFetchArrayDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("LIST", "COMBO");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_list_carrier.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					delegate.fetchSuccessWithArrayList(parser.carrierCodes());
				}
				else
				{
					delegate.fetchFailed();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
            }
        });
    }

	/**
	 * Legacy end-customer address list read with DOA=GET. fetchAddressesGlobal is the
	 * contract-based variant.
	 */
	public void fetchAddresses(final IMFetchArrayDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("DOA", "GET");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_upd_endcustomer_addresses.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					delegate.fetchSuccessWithArrayList(parser.addresses());
				}
				else
				{
					delegate.fetchFailed();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
            }
        });
    }

	/**
	 * Returns only basketPositionsGlobal(). Callers decide whether to copy the list into the local
	 * basket, as the login flows and globalAddProductToBasket do.
	 */
	public void fetchBasket(final IMFetchArrayDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
	    parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
	    parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
	    
	    String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("GetBasketList"), parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.successREST() )
				{
					delegate.fetchSuccessWithArrayList(parser.basketPositionsGlobal());
				}
				else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);					
				}
				else
				{
					delegate.fetchFailed();
				}
            }


            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
            }

        });
    }

	/**
	 * Legacy basket refresh: stores all basket ids, may mark today's own basket as selected once,
	 * then replaces the local positions.
	 */
	public void updateBasket(final IMNoParametersDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("GETWHAT", "BASKET");
		parameters.put("ISOWNBASKET", "YES");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_basket.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					// Today's prefix is the current date string, a dash and the user id. Ids that
					// start with it are treated as today's basket.
					String todayBasket=IMHelper.getCurrentDateStr()+"-"+user.getUserId();
					basketIds = parser.basketIds();
					if(todayBasket != null || !"".equals(todayBasket))
					{
					    // only the first basket of today is considered
					    for(String id: basketIds)
					    {
					        if(id.startsWith(todayBasket))
					        {
					            // Adds the id only if it is not selected yet and the application's
					            // basket-reset flag is still false. Setting the flag to true stops
					            // later refreshes from adding it again.
					            if(!basket.getSelectedBasketIds().contains(id))
					            {
					                boolean status=IMApplication.sharedInstance().isBasketReset();
					                if(status==false)
	                                {
					                    basket.getSelectedBasketIds().add(id);
					                    IMApplication.sharedInstance().setBasketReset(true);
	                                }
	                            }
					            // Stops at the first matching id, even when nothing was added.
					            break;
	                        }
                        }
                    }
					// Runs whether or not an id was selected, and replaces the positions with the
					// parser's basketPositions().
					basket.updatePositions(parser.basketPositions());
					delegate.onSuccessIMNoParametersDelegate();
				}
				else
				{
					delegate.onFailureIMNoParametersDelegate();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.onFailureIMNoParametersDelegate();
            }
        });
    }

	/**
	 * Legacy add: quantity 1 as a final quantity, dated today and tagged with the current user. On
	 * success the local basket is replaced with this user's positions from the response.
	 */
	public void addProductToBasket(Product product, final IMAddProductToBasketDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("GETWHAT", "BASKET");
		parameters.put("ACTION", "BASKETUPDATE");
		parameters.put("SKU", product.getSku());
		parameters.put("QTY", "1");
		parameters.put("ISFINALQTY", "YES");
		parameters.put("POSTEXT", "");
		parameters.put("SKU_SERIAL", "");
		parameters.put("BASKETUSER", this.user.getUserId());
		parameters.put("BASKETDATE", dateInOrdersFormat());
		parameters.put("NOBOX", "FALSE");
		parameters.put("ISOWNBASKET", "YES");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		
		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_basket.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					// Keeps only the positions that belong to the logged-in user, picked from the
					// response by user id.
					getBasket().updatePositions(parser.basketPositionsForUserId(IMService.this.user.getUserId()));
					HashMap<String, String> messageMap = parser.messageByAddToBasket();
					if( messageMap != null )
					{
						delegate.onSuccess(messageMap.get("title"), messageMap.get("description"));
					}
					delegate.onSuccess(null, null);
				}
				
				else
				{
					delegate.onFailure();
				}
		    }

		    public void requestFailed(Exception exception)
		    {
		        delegate.onFailure();
		    }
		});
	}
	
	/**
	 * Global add: posts credentials to the UpdateBasket contract, with basketid fixed to Mobile
	 * Basket and the caller's qty. Success is decided only after a follow-up fetchBasket.
	 */
	public void globalAddProductToBasket(Product product, String qty,  final IMAddProductToBasketDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("GETWHAT", "BASKET");
		parameters.put("ACTION", "BASKETUPDATE");
		parameters.put("SKU", product.getSku());
		parameters.put("QTY", qty);
		parameters.put("ISFINALQTY", "YES");
		parameters.put("POSTEXT", "");
		parameters.put("SKU_SERIAL", "");
		parameters.put("BASKETUSER", this.user.getUserId());
		parameters.put("BASKETDATE", dateInOrdersFormat());
		parameters.put("NOBOX", "FALSE");
		parameters.put("ISOWNBASKET", "YES");
		parameters.put("basketid", "Mobile Basket");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); 
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		
		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("UpdateBasket"), parameters);
		HashMap<String, String> authenticationParameters = new HashMap<String, String>();
		authenticationParameters.put("username", this.user.getUserId());
		authenticationParameters.put("password", this.user.getPassword());
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.POST, authenticationParameters, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
			
				if( parser.successREST() )
				{
					IMService.this.fetchBasket(new IMFetchArrayDelegate(){

						public void fetchSuccessWithArrayList(ArrayList products) {
							IMService.this.getBasket().updatePositions(products);
							System.out.println("get the valu**********e");
							// An empty refreshed basket counts as a failed add, even though the
							// update request itself succeeded.
							if(products.size()>0)
							{
							 delegate.onSuccess(null, null);
							}
							else
							{
								delegate.onFailure();
							}
						}
						@SuppressWarnings("unused")
						public void fetchFailed() {
							delegate.onFailure();
						}
					});
					parser.messageByAddToBasket();
				
				}
				else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);					
				}
				
				else
				{
					delegate.onFailure();
				}
		    }

		    public void requestFailed(Exception exception)
		    {
		        delegate.onFailure();
		    }
		});
	}

	/**
	 * Legacy delete of one position. The 0 suffix on each PK_ key is the same index scheme
	 * checkoutPositions uses for several positions.
	 */
	public void removePositionFromBasket(BasketPosition position, final IMNoParametersDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("GETWHAT", "BASKET");
		parameters.put("ISOWNBASKET", "YES");
		parameters.put("ACTION", "BASKETDELETE");
		parameters.put("PK_SKU0", position.getSku());
		parameters.put("PK_QTY0", "" + position.getAmount());
		parameters.put("PK_REGNBR0", "");
		parameters.put("PK_POSTEXT0", emptyForNull(position.getPostext()));
		// The basket date comes from the position's basket id and is formatted yyyy-MM-dd.
		parameters.put("PK_BASKETDATE0", dateInRemoveFromBasketFormat(position.dateFromBasketId(), this.user.getCountryCode()));
		parameters.put("PK_BASKETUSER0", this.user.getUserId());

		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_basket.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					getBasket().updatePositions(parser.basketPositionsForUserId(IMService.this.user.getUserId()));
					delegate.onSuccessIMNoParametersDelegate();
				}
				else
				{
					delegate.onFailureIMNoParametersDelegate();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.onFailureIMNoParametersDelegate();
            }
        });
    }

	/**
	 * Sends the new amount to the UpdateBasket contract, with credentials in the POST body and the
	 * position's basket and line ids in the query.
	 */
	public void updateSingleBasketPosition(BasketPosition position, int amount, String postext, final IMNoParametersDelegate delegate)
	{
		
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("basketid", position.getBasketId());
		parameters.put("isfinalqty", "TRUE");
		parameters.put("lineid", position.getBasketLineId());
		parameters.put("price", "");
		parameters.put("sku", position.getSku());
		parameters.put("qty", ""+amount);
		parameters.put("possrc", emptyForNull(position.getPostext()));
		parameters.put("basketuser", this.user.getUserId());
		parameters.put("description", "");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		
		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("UpdateBasket"), parameters);
		
		HashMap<String, String> authenticationParameters = new HashMap<String, String>();
		authenticationParameters.put("username", this.user.getUserId());
		authenticationParameters.put("password", this.user.getPassword());
		
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.POST, authenticationParameters, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.successREST() )
				{
					// The local basket is given the passed position object; no basket list is
					// fetched again here.
					getBasket().updatePosition(position);
					delegate.onSuccessIMNoParametersDelegate();
				}
				else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);					
				}
				else
				{
					delegate.onFailureIMNoParametersDelegate();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.onFailureIMNoParametersDelegate();
            }
        });
    }
	
	/**
	 * DELETE on the DeleteBasket contract. pk_basketid and pk_basketdate are both derived with
	 * IMHelper.dateFromBasketID. The local basket is not changed here, so callers refresh it
	 * themselves.
	 */
	public void globalRemovePositionBasket(BasketPosition position, final IMNoParametersDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("basketid", position.getBasketId());
		parameters.put("deleteallitems", "NO");
		parameters.put("pk_basketid", IMHelper.dateFromBasketID(position.getBasketId()));
		parameters.put("pk_basketuser", this.user.getUserId());
		parameters.put("pk_basketdate", IMHelper.dateFromBasketID(position.getBasketId()));
		parameters.put("pk_qty", ""+position.getAmount());
		parameters.put("pk_sku",  position.getSku());
		parameters.put("lineid", position.getBasketLineId());
		parameters.put("possrc", "");
		parameters.put("basketuser", this.user.getUserId());
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());

		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("DeleteBasket"), parameters);
		
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.DELETE, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.successREST() )
				{
					delegate.onSuccessIMNoParametersDelegate();
				}
				else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);					
				}
				else
				{
					delegate.onFailureIMNoParametersDelegate();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.onFailureIMNoParametersDelegate();
            }
        });
    }
	
	/**
	 * Uses the position's own basket user, not the logged-in user, both for BASKETUSER and to pick
	 * positions from the response. A position from another user's basket is therefore updated
	 * under that user.
	 */
	public void updateBasketPositionWithAmount(BasketPosition position, int amount, final IMNoParametersDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		String userid = position.getBasketUserId();
		parameters.put("GETWHAT", "BASKET");
		parameters.put("ISOWNBASKET", "YES");
		parameters.put("ACTION", "BASKETUPDATE");
		parameters.put("ISFINALQTY", "TRUE");
		parameters.put("NOBOX", "TRUE");
		parameters.put("SKU_SERIAL", "");
		parameters.put("SKU", position.getSku());
		parameters.put("QTY", "" + amount);
		parameters.put("POSTEXT", emptyForNull(position.getPostext()));
		parameters.put("BASKETDATE", dateInRemoveFromBasketFormat(position.dateFromBasketId(), this.user.getCountryCode()));
		parameters.put("BASKETUSER", userid);
		
		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_basket.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					getBasket().updatePositions(parser.basketPositionsForUserId(userid));
					delegate.onSuccessIMNoParametersDelegate();
				}
				else
				{
					delegate.onFailureIMNoParametersDelegate();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.onFailureIMNoParametersDelegate();
            }
        });
    }
	
	/**
	 * Checks one SKU at its basket quantity for the chosen carrier. The delegate receives the SKU
	 * and whatever message the parser returns for it.
	 */
	public void checkBasketPosition(BasketPosition position, CarrierCode carrierCode,  final IMCheckBasketPositionDelegate delegate)
	{

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("SKU", position.getSku());
		parameters.put("CHECKQTY", "" + position.getAmount());
		parameters.put("CARRIER", carrierCode.getCode());

		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_check_part_state.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					// checkPartStateForSKU reads the result for this SKU; its text is passed on
					// unchanged.
					String messageForFailedSKU = parser.checkPartStateForSKU(position.getSku());
					delegate.onSuccessCheckBasketPositionDelegate(position.getSku(), messageForFailedSKU);
				}
				else
				{
					Log.i("IMService"," Request:::URL:::::::: "+url );
					Log.i("IMService"," Failure:::Response::: "+responseText);
					delegate.onFailureCheckBasketPositionDelegate();
				}
            }

            public void requestFailed(Exception exception)
            {
                exception.printStackTrace();
                delegate.onFailureCheckBasketPositionDelegate();
            }
        });
    }
	
	/**
	 * Legacy checkout: one BASKETORDER request that carries address, carrier, purchase order
	 * numbers and a block of indexed PK_ fields for each position.
	 */
	public void checkoutPositions(ArrayList<BasketPosition> positions, Address address, CarrierCode carrierCode, boolean onlyCompleteShipment, String customerPO, String endCustomerPO, String infoTextIM, final IMNoParametersDelegate delegate)
	{

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("ACTION", "BASKETORDER");
		// ORDERNBR is the customer number followed by orderFormattedTimestamp(), which has
		// one-second resolution.
		parameters.put("ORDERNBR", user.getCustomerNumber() + this.orderFormattedTimestamp());
		parameters.put("CARRIERCODE", carrierCode.getCode());
		parameters.put("COMPLETESHIPMENT", onlyCompleteShipment ? "Y" : "N");
		parameters.put("CUSTNAME1", emptyForNull(address.getName1()));
		parameters.put("CUSTNAME2", emptyForNull(address.getName2()));
		parameters.put("STREET", emptyForNull(address.getStreet()));
		parameters.put("ZIP", emptyForNull(address.getPlz()));
		parameters.put("CITY", emptyForNull(address.getCity()));
		parameters.put("BTEXT", emptyForNull(address.getToHandsOfPerson()));
		parameters.put("VIDINFO", emptyForNull(infoTextIM));
		parameters.put("CUSTPO", emptyForNull(customerPO));
		parameters.put("ENDCUSTPO", emptyForNull(endCustomerPO));
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)

		// The index numbers the keys: two positions give PK_SKU0 and PK_SKU1, PK_QTY0 and PK_QTY1,
		// and so on.
		int i = 0;
		for( BasketPosition position : positions )
		{
			parameters.put("PK_QTY" + i, "" + position.getAmount());
			parameters.put("PK_SKU" + i, position.getSku());
			parameters.put("PK_BASKETUSER" + i, position.getBasketUserId());
			parameters.put("PK_BASKETDATE" + i, dateInRemoveFromBasketFormat(position.dateFromBasketId(), this.user.getCountryCode()));
			parameters.put("PK_REGNBR" + i, "");// REG_NUMER
			parameters.put("PK_POSTEXT" + i, emptyForNull(position.getPostext()));
			i++;
		}

		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_basket.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					// The response's positions for the logged-in user replace the local ones
					// first.
					getBasket().updatePositions(parser.basketPositionsForUserId(IMService.this.user.getUserId()));
					delegate.onSuccessIMNoParametersDelegate();
					// Invalidated only after the delegate returns, so the success callback still
					// sees the positions just loaded.
					getBasket().invalidate();
				}
				else
				{
					delegate.onFailureIMNoParametersDelegate();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.onFailureIMNoParametersDelegate();
            }
        });
    }

	/**
	 * Checks prices for the given positions in one GetPandA request. SKUs and amounts are joined
	 * with ~ in the same order: A×2 and B×5 give sku A~B and qty 2~5. The delegate succeeds only
	 * when the parser accepts the answer for these positions.
	 */
	public void checkPriceForPositions(ArrayList<BasketPosition> positions, final IMNoParametersDelegate delegate){
		
		
		String delim = "~";
		String strColumns = "";
		String strQtys = "";
		int cnt=0;
		
		for(BasketPosition pos : positions)
		{
			if(cnt < positions.size() -1 )
			{
				strColumns += pos.getSku()+delim;
				strQtys += pos.getAmount()+delim;
			}
			else
			{
				strColumns += pos.getSku();
				strQtys += pos.getAmount();
			}
			cnt++;
		}
		
		
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("sku", strColumns);
		parameters.put("qty", strQtys);
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		
		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("GetPandA"), parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.successREST() )
				{
					if(parser.checkPriceForPositionsWithArray(positions))
						delegate.onSuccessIMNoParametersDelegate();
					else
						delegate.onFailureIMNoParametersDelegate();
				}
				else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);					
				}
				else
				{
					delegate.onFailureIMNoParametersDelegate();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.onFailureIMNoParametersDelegate();
            }
        });
    }
	
	
	/**
	 * Sends the same ~-joined lists as checkPriceForPositions to the GetSkuState contract, with an
	 * empty separator. Success depends on checkSkuStateResponse().
	 */
	public void fetchSkuState(ArrayList<BasketPosition> positions, final IMNoParametersDelegate delegate){
		
		
		String delim = "~";
		String strColumns = "";
		String strQtys = "";
		int cnt=0;
		
		for(BasketPosition pos : positions)
		{
			if(cnt < positions.size() -1 )
			{
				strColumns += pos.getSku()+delim;
				strQtys += pos.getAmount()+delim;
			}
			else
			{
				strColumns += pos.getSku();
				strQtys += pos.getAmount();
			}
			cnt++;
		}
		
		
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("sku", strColumns);
		parameters.put("qty", strQtys);
		parameters.put("separator", "");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		
		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("GetSkuState"), parameters);
		
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.successREST() )
				{
					if(parser.checkSkuStateResponse())
						delegate.onSuccessIMNoParametersDelegate();
					else
						delegate.onFailureIMNoParametersDelegate();
				}
				else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);					
				}
				else
				{
					delegate.onFailureIMNoParametersDelegate();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.onFailureIMNoParametersDelegate();
            }
        });
    }
	
	/**
	 * Global checkout: joins the basket ids, quantities, SKUs and basket users of all positions
	 * with ~ and sends one CreateBasketOrder request with PUT. A rejected order passes the
	 * parser's checkout error text to onFailure; a transport failure passes CHECK_ERROR.
	 */
	public void globalCheckoutPositions(ArrayList<BasketPosition> positions,
			float gsum, Address address, CarrierCode carrierCode,
			boolean onlyCompleteShipment, String customerPO,
			String endCustomerPO, String stateCode, String stateName, Boolean isDropShipAllowed,
			final IMCheckoutParameterDelegate delegate) {

		String basketid = "";        
 		String basketuser = "";       
		String pk_basketid = "";      
		String pk_qty = "";           
		String pk_sku = "";           
		String pk_basketuser = "";
		Boolean _first = true;
		String _del = "";
		for (BasketPosition pos : positions) 
		{
			// The first position gets no leading delimiter. Ids X and Y with amounts 1 and 3 give
			// pk_basketid X~Y and pk_qty 1~3. With no positions every list stays empty.
			if (_first)
			{
				_del = "";
				_first = false;
			}
			else
				_del = "~";
			
			
			// Overwritten on each pass, so basketid and basketuser end up taken from the last
			// position.
			basketid = IMHelper.dateFromBasketID(pos.getBasketId());
			pk_basketid 		+=  _del + pos.getBasketId();
			pk_qty 				+=  _del + pos.getAmount();
			pk_sku 				+=  _del + pos.getSku(); 
			
			// DACH countries send each position's own basket user; all others send the logged-in
			// user for every position.
			if (IMApplication.sharedInstance().getCountry().getEnvironmentType().equals(ENV_DACH))
			{
				pk_basketuser 		+=  _del + pos.getBasketUserId();
				basketuser = pos.getBasketUserId();
			}
			else
			{
				pk_basketuser 		+=  _del + this.user.getUserId();
				basketuser = this.user.getUserId();
			}
		}


		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("ACTION", "BASKETORDER");
		parameters.put("ORDERNBR", this.user.getCustomerNumber()
				+ this.orderFormattedTimestamp());
		parameters.put("CARRIERCODE", carrierCode.getCode());
		parameters.put("COMPLETESHIPMENT", onlyCompleteShipment ? "Y" : "N");
		// A null address sends every address field empty, including ADDRESSID.
		if (address != null) {
			parameters.put("CUSTNAME1", emptyForNull(address.getName1()));
			parameters.put("CUSTNAME2", emptyForNull(address.getName2()));
			parameters.put("STREET", emptyForNull(address.getStreet()));
			parameters.put("ZIP", emptyForNull(address.getPlz()));
			parameters.put("CITY", emptyForNull(address.getCity()));
			parameters.put("ADDRESSLINE2",emptyForNull(address.getToHandsOfPerson()));
			parameters.put("ADDRESSID", emptyForNull(address.getAdressId()));
		} else {
			parameters.put("CUSTNAME1", "");
			parameters.put("CUSTNAME2", "");
			parameters.put("STREET", "");
			parameters.put("ZIP", "");
			parameters.put("CITY", "");
			parameters.put("ADDRESSLINE2", "");
			parameters.put("ADDRESSID", "");
		}

		parameters.put("CUSTPO", emptyForNull(customerPO));
		parameters.put("ENDCUSTPO", emptyForNull(endCustomerPO));
		parameters.put("basketid", basketid); 			 									
		parameters.put("pk_basketid", pk_basketid); 			 		
		parameters.put("pk_qty", pk_qty); 		 			 			                     
		parameters.put("pk_sku", pk_sku); 			 			 			                
		parameters.put("pk_basketuser", pk_basketuser); 
		parameters.put("basketuser", basketuser); 
		parameters.put("state",IMApplication.sharedInstance().getCountry().getCountryId());		
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indoneisan)
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		parameters.put("countryname", IMApplication.sharedInstance().getCountry().getName());
		parameters.put("state", stateCode);
		parameters.put("statename", stateName);
		// isDropShipAllowed must not be null; its toString gives true or false.
		parameters.put("ISDROPSHIPALLOWED", isDropShipAllowed.toString());
		// The float becomes text through concatenation: 12.5f gives 12.5.
		parameters.put("gsum", ""+gsum);
		
		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("CreateBasketOrder"), parameters);
		
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.PUT, null, url, new AsyncHttpDelegate() {
			public void responseReceived(String responseText) 
			{
				ResponseParser parser = new ResponseParser(responseText);
				IMApplication.sharedInstance().getCountry().getCountryId();
				
				// Both checks must pass; a generic REST success alone does not count as a placed
				// order.
				boolean success = parser.successREST() && parser.successRESTForCheckout();
				
				if (success)
				{
					// The delegate hears CHECK_SUCCESS before the basket is invalidated.
					delegate.onSuccessWithString(CHECK_SUCCESS);
					getBasket().invalidate();
				}
				else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);	
				}
				else
				{
					String msg = parser.getCheckoutPOError();
					delegate.onFailure(msg);
				}
				

			}

			public void requestFailed(Exception exception) {
				delegate.onFailure(CHECK_ERROR);
			}
		});
	}
	
	/**
	 * Legacy campaign list, up to 1000 rows.
	 */
	public void fetchCampaigns(final IMFetchArrayDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("ACTION", "LOAD");
		parameters.put("MAXROW", "1000");
		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_campaign_list.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					delegate.fetchSuccessWithArrayList(parser.campaigns());
				}
				else
				{
					delegate.fetchFailed();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
            }
        });
    }

	/**
	 * Products of one campaign, chosen by its type and name, up to 100 rows.
	 */
	public void fetchProductsForCampaign(Campaign campaign, final IMFetchArrayDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("SEARCH", "CAMPAIGN");
		parameters.put("MAXROW", "100");
		parameters.put("CAMPAIGNTYPE", campaign.getType());
		parameters.put("VTEXT", campaign.getName());
		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_part.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					delegate.fetchSuccessWithArrayList(parser.products());
				}
				else
				{
					delegate.fetchFailed();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
            }
        });
    }

	public void fetchOrders(final IMFetchArrayDelegate delegate)
	{
		// 3 × 24 × 3600 × 1000 = 259,200,000 ms, which fits in int, so the window starts exactly
		// three days before now.
		String threeDaysAgo = dateInOrdersFormatFromDate(new Date(new Date().getTime() - (3 * 24 * 3600 * 1000)));

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("SEARCH", "CAMPAIGN");
		parameters.put("DOSEARCH1", "");
		parameters.put("DOSEARCH2", "");
		// Both date ranges run from three days ago to today, in dd.MM.yyyy.
		parameters.put("DATE1FROM", threeDaysAgo);
		parameters.put("DATE1TO", dateInOrdersFormat());
		parameters.put("DATE2FROM", threeDaysAgo);
		parameters.put("DATE2TO", dateInOrdersFormat());
		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_olc.pl", parameters);

		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					delegate.fetchSuccessWithArrayList(parser.orders());
				}
				else
				{
					delegate.fetchFailed();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
            }
        });
    }

	/**
	 * Loads the manufacturer list with ID 0 and empty group filters. For an "in" locale this
	 * request sends lowercase id, where the other requests send ID.
	 */
	public void fetchSuppliesManufacturers(final IMFetchArrayDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("REAL", "0");
		parameters.put("MAXROW", "1000");
		parameters.put("ID", "0");
		parameters.put("ACTION", "LOAD");
		parameters.put("SEARCH_TYPE", "DEFAULT");
		parameters.put("HST", "");
		parameters.put("GRP1", "");
		parameters.put("GRP2", "");
		parameters.put("GRP3", "");
		parameters.put("GRP4", "");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "id": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (in- In indoneisan)

		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_supplies.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					delegate.fetchSuccessWithArrayList(parser.suppliesManufacturers());
				}
				else
				{
					delegate.fetchFailed();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
            }
        });
    }

	/**
	 * Supplies list for a query text and a manufacturer, with ID 3. Null inputs become empty
	 * strings before use.
	 */
	public void searchSuppliesProductList(String query, String manufacturer, final IMFetchArrayDelegate delegate)
	{
		query = query == null ? "" : query;
		manufacturer = manufacturer == null ? "" : manufacturer;

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("REAL", "0");
		parameters.put("MAXROW", "1000");
		parameters.put("ID", "3");
		parameters.put("ACTION", "LOAD");
		parameters.put("SEARCH_TYPE", "DEFAULT");
		parameters.put("HST", manufacturer);
		parameters.put("GRP1", query);
		parameters.put("GRP2", "");
		parameters.put("GRP3", "");
		parameters.put("GRP4", "");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (en- In indoneisan)

		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_supplies.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					delegate.fetchSuccessWithArrayList(parser.supplies());
				}
				else
				{
					delegate.fetchFailed();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
            }
        });
    }

	/**
	 * Looks up products for a SKU string prepared by searchSuppliesForProduct, up to 100 rows.
	 */
	private void searchProductsWithSKUs(String skus, final IMFetchArrayDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("MAXROW", "100");
		parameters.put("SEARCH", "SKU");
		parameters.put("SKU", skus);
		parameters.put("HST", "");
		parameters.put("G1", "");
		parameters.put("G2", "");
		parameters.put("G3", "");
		parameters.put("AKTION", "");
		parameters.put("ONLYAK", "");
		parameters.put("ONLYAK", "");
		parameters.put("ONLYNEW", "");
		parameters.put("ONLYOUT", "");
		parameters.put("ONLYBSTOCK", "");
		parameters.put("TOPPROD", "");
		parameters.put("LOWPRICE", "");
		parameters.put("HIGHPRICE", "");
		parameters.put("UP_DOWN", "0");
		parameters.put("FILTEROPTION", "");
		parameters.put("SEARCHTYP", "0");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (en- In indoneisan)

		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_part.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					delegate.fetchSuccessWithArrayList(parser.products());
				}
				else
				{
					delegate.fetchFailed();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
            }
        });
    }

	/**
	 * Asks the supplies search with the device's manufacturer, type and model. It delivers the
	 * parser's SKU list already shaped as a URL parameter value.
	 */
	private void searchSuppliesForProduct(SuppliesProduct product, final IMFetchStringDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("REAL", "0");
		parameters.put("MAXROW", "1000");
		parameters.put("ID", "99");
		parameters.put("ACTION", "LOAD");
		parameters.put("DEFAULT", "SEARCH_TYPE");
		parameters.put("HST", product.getManufacturer());
		parameters.put("GRP1", product.getDeviceType());
		parameters.put("GRP2", product.getModel());
		parameters.put("GRP3", "");
		parameters.put("GRP4", "");
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (en- In indoneisan)

		String url = urlWithBaseUrlAndParameters("https://www.distributor.example/cgi-bin/" + REMOTE_PATH + "/m_get_supplies_search.pl", parameters);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.isSuccess() )
				{
					delegate.fetchSuccessWithString(parser.suppliesSearchProductsAsURLParameterValue());
				}
				else
				{
					delegate.fetchFailed();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
            }
        });
    }

	/**
	 * Two-step chain: the supplies search yields a SKU string, then a product search for those
	 * SKUs fills IMApplication's product list. A null or empty SKU string fails at once, without
	 * the second request.
	 */
	public void fetchSuppliesForProduct(SuppliesProduct product, final IMNoParametersDelegate delegate)
	{
		searchSuppliesForProduct(product, new IMFetchStringDelegate() {

			public void fetchSuccessWithString(String result)
			{
				if( result == null || "".equals(result) ) {
					delegate.onFailureIMNoParametersDelegate();
					return;
				}

				searchProductsWithSKUs(result, new IMFetchArrayDelegate() {

					public void fetchSuccessWithArrayList(ArrayList products)
					{
						// The delegate gets no data; callers read the products from IMApplication.
						IMApplication.sharedInstance().setProductsList(products);
						delegate.onSuccessIMNoParametersDelegate();
					}

					@SuppressWarnings("unused")
					public void fetchFailed()
					{
						delegate.onFailureIMNoParametersDelegate();
					}
				});
			}
			@SuppressWarnings("unused")
			public void fetchFailed()
			{
				delegate.onFailureIMNoParametersDelegate();
			}
		});
	}
	
	/**
	 * Uses the fixed country-list URL. LANGCODE comes from the device locale that IMApplication
	 * keeps, and lang comes from Locale.getDefault().
	 */
	public void fetchCountries(final IMFetchArrayDelegate delegate)
    {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("LANGCODE", IMApplication.sharedInstance().getDeviceLocale().getLanguage());
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indonesian)
		String url = urlWithBaseUrlAndParameters(URL_GET_COUNTRY_LIST, parameters);
			Log.i("",url);
        AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {
            public void responseReceived(String responseText)
            {
            	ResponseParser parser = new ResponseParser(responseText);
                // Uses isSuccess, not successREST, for this dispatcher answer.
                if (parser.isSuccess())
                    delegate.fetchSuccessWithArrayList(parser.countries());
                else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);
				}                
				else
					delegate.fetchFailed();
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
                Log.i("requestFailed ", exception.toString());
            }
        });
    }
	
	/**
	 * LANGCODE comes from the user's language and APPVERSION from APP_VERSION. hasGroupAccess
	 * later reads the country's function list.
	 */
	public void fetchFunctions(final IMFetchArrayDelegate delegate)
    {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("LANGCODE", user.getLanguage());
		parameters.put("APPVERSION", APP_VERSION);
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (Id- In indoneisan)
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		String url = urlWithBaseUrlAndParameters(URL_GET_FUNCTION_LIST, parameters);
		Log.i("# fetchFunctions ", url);
        AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {
            
			public void responseReceived(String responseText)
            {
            	ResponseParser parser = new ResponseParser(responseText);
            	if (parser.isSuccess())
                    delegate.fetchSuccessWithArrayList(parser.functions());
            	else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);
				}				
				else
					delegate.fetchFailed();
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
                Log.i("requestFailed ", exception.toString());
            }
        });
    }
	
	/**
	 * Matches by suffix, and the first hit wins. With entries ending in ORDER set to true and
	 * TRACKING set to false, ORDER gives true and TRACKING gives false. A name that no entry ends
	 * with gives false.
	 */
	public boolean hasGroupAccess(String groupname)
	{
		
		ArrayList<IMFunctionList> _functions = IMApplication.sharedInstance().getCountry().getFunctions();
		
		for(IMFunctionList func: _functions)
		{
			// Logs each entry checked until a match is found.
			Log.i("#Function: ", func.getGroupName() +" = "+func.getValue());
			if(func.getGroupName().endsWith(groupname))
			{
				return(func.getValue());
			}
		}
		return false;
	}
	
	
	/**
	 * Endeavour countries send Id and type; DACH and legacy countries replace the whole map with
	 * sku and action. The answer is parsed according to type.
	 */
	public void loadProductDetails(final String type, Product product, final IMFetchArrayDelegate delegate)
    {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("Id", product.getProductId());
		parameters.put("type", type);
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (en- In indoneisan)
		
		// getEnvironmentType() must not be null here, since equals is called on it.
		if(IMApplication.sharedInstance().getCountry().getEnvironmentType().equals(ENV_DACH)|| IMApplication.sharedInstance().getCountry().getEnvironmentType().equals(ENV_LEGACY))
		{
			parameters = new HashMap<String, String>();
			parameters.put("sku", product.getSku());
			parameters.put("action", type);
			parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
			parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (en- In indoneisan)
		}
		

		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("GetProductdetails"), parameters);
		
		Log.i("# loadProductDetails for type: ", type);
		Log.i("# loadProductDetails ", url);
        AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {
            
			public void responseReceived(String responseText)
            {
            	ResponseParser parser = new ResponseParser(responseText);
            	if (parser.successREST())
            	{
            		// Each known type reads one parser method and wraps the result in a
            		// one-element list. DATASHEET reads properties, like PROPERTIES. A type not
            		// listed here gets no callback on success.
            		if (type.equals("PREVIEW"))
            		{
            			ArrayList<Object> result = new ArrayList<Object>();
            			result.add(parser.productDetailsPreview());
            			delegate.fetchSuccessWithArrayList(result);
            		}
            		if (type.equals("DATASHEET"))
            		{
            			ArrayList<Object> result = new ArrayList<Object>();
            			result.add(parser.productDetailsProperties());
            			delegate.fetchSuccessWithArrayList(result);
            		}
            		if (type.equals("PROPERTIES") || type.equals("JSCRPNE_PROPERTIES"))
            		{
            			ArrayList<Object> result = new ArrayList<Object>();
            			result.add(parser.productDetailsProperties());
            			delegate.fetchSuccessWithArrayList(result);
            		}
            		if (type.equals("MARKETINGDESCRIPTION") || type.equals("JSCRPNE_MARKETING"))
            		{
            			ArrayList<Object> result = new ArrayList<Object>();
            			result.add(parser.productDetailsDescription());
            			delegate.fetchSuccessWithArrayList(result);
            		}
            		
            	}
            	else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);					
				}
				else
					delegate.fetchFailed();
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
                Log.i("requestFailed ", exception.toString());
            }
        });
    }
	
	/**
	 * Success is judged by successRESTForCheckout alone, and the delegate receives the tracking
	 * groups.
	 */
	public void fetchOrderStatus(final IMFetchArrayDelegate delegate)
    {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("LANGCODE", user.getLanguage());
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (en- In indoneisan)
		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("GetOrderStatus"), parameters);
		Log.i("# fetchOrderStatus",  url);
        AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {
            
            public void responseReceived(String responseText)
            {
            	ResponseParser parser = new ResponseParser(responseText);
            	if (parser.successRESTForCheckout())
                    delegate.fetchSuccessWithArrayList(parser.getTrackingGroups());
            	else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);					
				}				
				else
					delegate.fetchFailed();
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
                Log.i("requestFailed ", exception.toString());
            }
        });
    }
	
	/**
	 * Pages through the orders of one status group. pageindex and SortExpressionKey are passed on
	 * as given.
	 */
	public void fetchOrdersForGroup(String groupcode, final IMFetchArrayDelegate delegate,int pageindex,String sortExpressionKey)
    {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("LANGCODE", user.getLanguage());
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		parameters.put("statuscode", groupcode);
		parameters.put("lang",("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2)));
		parameters.put("pageindex", Integer.toString(pageindex));
		parameters.put("SortExpressionKey", sortExpressionKey);
		
		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("GetOrderList"), parameters);
		Log.i("# fetchOrdersForGroup", url);
        AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {
            
            public void responseReceived(String responseText)
            {
            	// Logs the whole response text before parsing.
            	Log.i("# fetchOrdersForGroup: Response >>>> ",responseText);
            	ResponseParser parser = new ResponseParser(responseText);
				
            	if (parser.successREST())
            	{  
            		delegate.fetchSuccessWithArrayList(parser.parseOrders());
            	}
            	else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);					
				}				
				else
					delegate.fetchFailed();
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
                Log.i("requestFailed ", exception.toString());
            }
        });
    }
	
	
	/**
	 * USA and Canada get a JSON parser and answer through jsonDelegate; every other country uses
	 * ResponseParser and the array delegate. The country is checked when the answer arrives, in
	 * both the success and the failure callback.
	 */
	public void fetchOrderDetails(Order order, final IMFetchArrayDelegate delegate,final IMFetchJsonOrderDelegate jsonDelegate)
    {
		HashMap<String,String> parameters = new HashMap<String,String>();
		
		parameters.put("LANGCODE", user.getLanguage());
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		parameters.put("Id", order.getOrderNumber());
		parameters.put("ORDERDATE",order.getOrderDateStr());
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2)));
		
		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("GetOrderDetails"), parameters);
		Log.i("# fetchOrderDetails", url);
        
		// The same map, which now also holds uid, sid and meta info, is passed again as request
		// parameters.
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, parameters, url, new AsyncHttpDelegate() {
            
            public void responseReceived(String responseText)
            {
            	
            	//GLOBAL-JSON Response for US, CANADA for Order Details and Address Details
            	if(IMApplication.sharedInstance().getCountry().getCountryId().equals("USA") || IMApplication.sharedInstance().getCountry().getCountryId().equals("CA"))
            	{
            		JsonOrderResponseParser parser = new JsonOrderResponseParser(responseText);
            		try {
            			parser.parseJSONOrderResponse();
            		} catch (JSONException e) {
            			// A JSON parse error is only printed; successREST is still checked on
            			// whatever the parser holds.
            			e.printStackTrace();
            		}
            		if (parser.successREST())
            		{  

            			// A missing order model counts as a failure even when the REST check
            			// passed.
            			OrderDetailsModel order = parser.orderDetails;
            			if(order != null)
            			{
            				jsonDelegate.fetchSuccessWithJsonOrder(order);
            			}
            			else
            			{
            				jsonDelegate.fetchJsonOrderFailed();
            			}

            		}
            		else if (parser.isServiceUnreachable()){
            			String outageResponse = parser.getTextResp();
            			callOutageActivity(outageResponse);					
            		}				
            		else
            			jsonDelegate.fetchJsonOrderFailed();
            		
            	}
            	else
            	{

            		ResponseParser parser = new ResponseParser(responseText);

            		if (parser.successREST())
            		{  

            			// The parsed order reaches the delegate wrapped in a one-element list.
            			IMOrderObj order = parser.parseOrderDetails();
            			if(order != null)
            			{
            				ArrayList<Object> al = new ArrayList<Object>();
            				al.add(order);

            				delegate.fetchSuccessWithArrayList(al);
            			}
            			else
            			{
            				delegate.fetchFailed();
            			}

            		}
            		else if (parser.isServiceUnreachable()){
            			String outageResponse = parser.getTextResp();
            			callOutageActivity(outageResponse);					
            		}				
            		else
            			delegate.fetchFailed();
            	}
            	
            	
            }

            public void requestFailed(Exception exception)
            {
                if(IMApplication.sharedInstance().getCountry().getCountryId().equals("USA") || IMApplication.sharedInstance().getCountry().getCountryId().equals("CA"))
                    jsonDelegate.fetchJsonOrderFailed();
                else
                    delegate.fetchFailed();
                Log.i("requestFailed ", exception.toString());
            }
        });
    }
	
	
	/**
	 * The parameter map goes into the URL and is also passed as request parameters.
	 */
	public void fetchCarriesCodesGlobal(final IMFetchArrayDelegate delegate)
    {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (en- In indoneisan)
		
		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("GetCarrierList"), parameters);
		
		Log.i("# fetchCarriesCodes", url);
        AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, parameters, url, new AsyncHttpDelegate() {
            
            public void responseReceived(String responseText)
            {
            	ResponseParser parser = new ResponseParser(responseText);
            	if (parser.successREST())
                    delegate.fetchSuccessWithArrayList(parser.carrierCodesGlobal());
            	else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);					
				}				
				else
					delegate.fetchFailed();
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
                Log.i("requestFailed ", exception.toString());
            }
        });
    }
	
	
/**
 * Same pattern as fetchCarriesCodesGlobal, for the user's addresses through the GetUserAddresses
 * contract.
 */
public void fetchAddressesGlobal(final IMFetchArrayDelegate delegate)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (en- In indoneisan)
		
		String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("GetUserAddresses"), parameters);
		
		Log.i("# fetchAddressesGlobal", url);
		AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, parameters, url, new AsyncHttpDelegate() {

			public void responseReceived(String responseText)
			{
				ResponseParser parser = new ResponseParser(responseText);
				if( parser.successREST() )
				{
					delegate.fetchSuccessWithArrayList(parser.getAddresses());
				}
				else if (parser.isServiceUnreachable()){
					String outageResponse = parser.getTextResp();
			        callOutageActivity(outageResponse);					
				}				
				else
				{
					delegate.fetchFailed();
				}
            }

            public void requestFailed(Exception exception)
            {
                delegate.fetchFailed();
                Log.i("requestFailed ", exception.toString());
            }
        });
    }
	
	/**
	 * Same one-day cache scheme as loadVendorGroups, for the state list, with its own file and
	 * timestamp key. Only an activity that is a GlobalCheckoutStartActivity receives callbacks;
	 * from any other activity the call only refreshes the cache.
	 */
	public void loadNCacheStates(final Activity act,final IMStringParameterDelegate delegate) throws StateListResponseException
	{
		final SharedPreferences settings = act.getSharedPreferences(PREFERENCES_FILENAME, 0);
		long savedTime = settings.getLong(STATES_CACHED_AT_TIME_PREFERENCE_KEY, 0);
		final long time = new Date().getTime();
		
		if( time - savedTime > CACHE_PRODUCT_GROUPS_FOR_MILLISECONDS )
		{
			sharedInstance().downloadStateList(new IMStringParameterDelegate() {

				public void onSuccessWithString(String result)
				{
					try
					{
						FileOutputStream s = act.openFileOutput(PRODUCT_STATES_CACHE_FILENAME, Context.MODE_PRIVATE);
						s.write(result.getBytes());
					}
					catch( IOException e )
					{
						e.printStackTrace();
						return;
					}

					SharedPreferences.Editor editor = settings.edit();
					editor.putLong(STATES_CACHED_AT_TIME_PREFERENCE_KEY, time);
					editor.commit();
					
					// The timestamp is written before this check, so the cache is refreshed even
					// when no callback is made.
					if(act instanceof GlobalCheckoutStartActivity)
					{
						delegate.onSuccessWithString(result);
					}	
				}

				public void onFailure()
				{
					if(act instanceof GlobalCheckoutStartActivity)
					{
						delegate.onFailure();
					}	
				}
			});
		}

		if( savedTime != 0 )
		{
			if(act instanceof GlobalCheckoutStartActivity)
			{
				try
				{
					FileInputStream s = act.openFileInput(PRODUCT_STATES_CACHE_FILENAME);
					delegate.onSuccessWithString(IMHelper.convertStreamToString(s));
				}
				catch( IOException e )
				{
					delegate.onFailure();
				}
			}
		}
	}
	
	
	/**
	 * Sends only lang and country; ResponseParser and startRequestWithDelegate get an extra true
	 * argument, and success is judged by isJsonSuccess. An exception thrown inside the try block
	 * is rethrown as StateListResponseException.
	 */
	public void downloadStateList(final IMStringParameterDelegate delegate) throws StateListResponseException
	{

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("lang", ("in".equalsIgnoreCase(Locale.getDefault().toString().substring(0,2))? "ID": Locale.getDefault().toString().substring(0,2))); // For Indonesia Locale is in (in- In indoneisan)
		parameters.put("country", IMApplication.sharedInstance().getCountry().getCountryId());
		
		try
		{
			String url = urlWithBaseUrlAndParameters(IMHelper.getURIforContractName("GetStatesList"), parameters);
			AsyncHttpClient.startRequestWithDelegate(AsyncHttpClient.HttpMethod.GET, null, url, new AsyncHttpDelegate() {

				public void responseReceived(String responseText)
				{
					ResponseParser parser = new ResponseParser(responseText,true);
					if( parser.isJsonSuccess() )
					{
	                    delegate.onSuccessWithString(responseText);
					}
					else if (parser.isServiceUnreachable()){
						String outageResponse = parser.getTextResp();
				        callOutageActivity(outageResponse);					
					}
					else
					{
						delegate.onFailure();
					}
	            }
	
	            public void requestFailed(Exception exception)
	            {
	                delegate.onFailure();
	            }
	        },true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new StateListResponseException("State List data not properly sent from server");
		}
	}
	
	
	/**
	 * Compares the stored country_id and userId in IMUserPrefs with the current ones, ignoring
	 * case. On any change it zeroes both cache timestamps, clears the stored carrier code and
	 * text, and resets the price display settings. It then always stores the current country id,
	 * but not the user id.
	 */
	private void clearDataIfnewCountryOrUser(final Activity act)
	{
		SharedPreferences settings = act.getSharedPreferences("IMUserPrefs", 0);
		String originalCountry = settings.getString("country_id", "");
		String originaluser = settings.getString("userId", "");
				
		// On first run the stored values are empty strings, so any non-empty country or user id
		// counts as a change.
		if(!originalCountry.equalsIgnoreCase(IMApplication.sharedInstance().getCountry().getCountryId()) || !originaluser.equalsIgnoreCase(IMService.sharedInstance().getUser().getUserId()))
		{
			SharedPreferences.Editor editor = act.getSharedPreferences(PREFERENCES_FILENAME, 0).edit();
			// A zero timestamp makes the next load skip the old file and download again, because
			// the cached read needs a non-zero time.
			editor.putLong(STATES_CACHED_AT_TIME_PREFERENCE_KEY, 0);
			editor.commit();
			
			//Delete the Product Groups
			editor = act.getSharedPreferences(PREFERENCES_FILENAME, 0).edit();
			editor.putLong(PRODUCT_GROUP_CACHED_AT_TIME_PREFERENCE_KEY, 0);
			editor.commit();
						
			//Delete the carrier code
			editor = act.getSharedPreferences("IMUserPrefs", 0).edit();
			editor.putString(IMApplication.CARRIER_CODE,"");
			editor.putString(IMApplication.CARRIER_CODE_TEXT,"");
			editor.commit();
			
			//Reset product price settings
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IMApplication.sharedInstance().getIMApplicationContext());
			editor = prefs.edit();
			// Default price view: settings_evp and settings_ek on, settings_vk and
			// settings_ustshow off, and settings_ust and settings_marge set to the string 0.0.
			editor.putBoolean("settings_evp", true);
			editor.putBoolean("settings_ek", true);
			editor.putBoolean("settings_vk", false);
			editor.putBoolean("settings_ustshow", false);
			editor.putString("settings_ust", "0.0");
			editor.putString("settings_marge", "0.0");
			editor.commit();
		}
		
		settings = act.getSharedPreferences("IMUserPrefs", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("country_id", IMApplication.sharedInstance().getCountry().getCountryId());
		editor.commit();
	}

	/** Redirect to outage page if service is unavailable or timeout */
	private void callOutageActivity(String message){
		// Does nothing when no activity delegate is registered.
		IMActivityDelegate delegate = (IMActivityDelegate) IMApplication.sharedInstance().getDelgate();    	
		if(delegate != null)	
			delegate.redirectToOutagePage(message);		
	}
	

	/**
	 * Returns the telephony device id, or ANDROID_ID when that is null. getDeviceId needs the
	 * phone-state permission.
	 */
	private String getUniqueID(Context context)
    	{ 
    	    	TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
    	    	String myAndroidDeviceId = null; 
    	    	if (mTelephony.getDeviceId() != null){ 
    	    	    myAndroidDeviceId = mTelephony.getDeviceId(); 
    	    	} 
    	    	else{ 
    	    	    myAndroidDeviceId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID); 
    	    	} 
    	    	return myAndroidDeviceId; 
    	}
	
	/**
	 * The four keys are added to the caller's map; saveid and resendcode are always present, as
	 * true or false.
	 */
	private void add_2FA_Parameters(HashMap<String, String> parameters)
	{
		//To add 2FA Parameters
		parameters.put("deviceid", getUniqueID(IMApplication.sharedInstance().getIMApplicationContext()));
		parameters.put("securitycode",IMApplication.sharedInstance().getAuthCode());
		
		if(IMApplication.sharedInstance().getSaveDeviceId())
			parameters.put("saveid", "true");
		else
			parameters.put("saveid", "false");
		
		if(IMApplication.sharedInstance().getResendAuthCode())
			parameters.put("resendcode", "true");
		else
			parameters.put("resendcode", "false");
		
	}

	/**
	 * Reads the number between the first < and the first >: "<3>" gives 3, which is above 2, so
	 * the result is true; "<2>" gives false. Missing brackets, a null status or a non-number throw
	 * inside the try and give false.
	 */
	private boolean isValidationLimitExceeds(String status)
	{
		try
		{
			String strAttempts = status.substring(status.indexOf("<")+1, status.indexOf(">"));
			if(Integer.parseInt(strAttempts) > 2)
				return true;
		}
		catch(Exception e)
		{			
		}
		
		return false;
		
	}
	
	/**
	 * The checks run in a fixed order, and the first match decides: required 2FA, blank device id,
	 * expired code, then too many validations. For the last, the count in the status text picks
	 * VALIDATION_LIMIT_EXCEEDS or ERROR. Anything else gets ERROR.
	 */
	private void check_2FA_Response(ResponseParser parser, IMLoginDelegate delegate)
	{
		if (parser.is2FA_Required()){
			delegate.login_2FA_Required(IMConstants.Response_2FA.VALIDATE_2FA);
		}
		else if (parser.isDeviceIdBlank()){
			delegate.login_2FA_Required(IMConstants.Response_2FA.BLANK_DEVICEID);
		}
		else if (parser.isSecurityCodeExpired()){
			delegate.login_2FA_Required(IMConstants.Response_2FA.AUTHCODE_EXPIRED);
		}
		else if (parser.isCodeValidationExceeds()){			
			String status = parser.getTextForKey("TIER_II_STATUSDESCRIPTION");
			if(isValidationLimitExceeds(status))
				delegate.login_2FA_Required(IMConstants.Response_2FA.VALIDATION_LIMIT_EXCEEDS);
			else
				delegate.login_2FA_Required(IMConstants.Response_2FA.ERROR);
		}
		else
		{
			delegate.login_2FA_Required(IMConstants.Response_2FA.ERROR);
		}
		
	}
}
