/*
 * Sends one HTTP request per call on a new background thread and reports the body or failure to an
 * AsyncHttpDelegate on the thread that started it. The static entry point builds a GET, POST, PUT
 * or DELETE request and attaches a Cookie header built from the shared user in IMService. The
 * constructor then sets the Content-Type, and start() runs run(). run() executes the request with
 * redirects off, copies the SMSESSION value and up to four Set-Cookie headers into shared app
 * state, reads the body, and judges the session by the country's environment type. An expired
 * session for a logged-in user sends the app to login instead of calling the delegate; otherwise
 * only status 200 reaches responseReceived.
 */
package de.sysavel.IMOrder.model;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import de.sysavel.IMOrder.common.IMActivityDelegate;
import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.ResponseCookie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ProtocolException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.cookie.SetCookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicExpiresHandler;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * HTTP client that runs each request on its own thread (supports HTTPS).
 * Cookies can be set via 2 ways
 * 1. Via responseCookie (It is of type ResponseCookie , updated from Response Header of server)
 * 2. Via cookie (It is of type HttpCookie)
 */
public class AsyncHttpClient extends Thread {
	/**
	 * Receives the outcome; its methods are only invoked through handler, so they run on the
	 * thread that created this client.
	 */
	AsyncHttpDelegate delegate;

	public enum HttpMethod {
		GET, POST,PUT,DELETE
	}

	/**
	 * Already carries its Cookie header when passed in; executed once in run().
	 */
	HttpRequestBase request;
	/**
	 * Created by the static starter on the caller's thread, so every delegate callback and the
	 * login redirect run on that thread's Looper.
	 */
	Handler handler;
	public final String CONTENTYPE = "Content-Type"; 
	public final String CONTENTYPE_VALUE_MOBILE = "application/mobile"; 
	public final String CONTENTYPE_VALUE_JSON = "application/json";
	
	/**
	 * public api interface method 
	 * called from outside and starts helper method startRequestWithDelegate with optional params bool isJson defaulted to false
	 */
	public static void startRequestWithDelegate(HttpMethod method, HashMap<String,String> optParams, String requestUrl, AsyncHttpDelegate delegate) {
		startRequestWithDelegate(method, optParams, requestUrl, delegate, false);
	}

	/**
	 * Must be called on a thread that has a Looper, because the overload below creates the
	 * request's Handler with new Handler().
	 */
	public static void startRequestWithDelegate(HttpMethod method, HashMap<String,String> optParams, String requestUrl, AsyncHttpDelegate delegate, boolean isJson) {
		Log.d("# AsyncHttpClient", "starting request: " + requestUrl);
		// Without a network the no-network notice is shown, the progress dialog closed and the
		// method returns, so the delegate gets no callback at all.
		if (!IMHelper.isNetworkAvailable() ){
	    	IMActivityDelegate acDelegate = (IMActivityDelegate)IMApplication.sharedInstance().getDelgate();
	    	if (acDelegate != null) {
	    		acDelegate.showNoNetworkConnection();
	    		acDelegate.dismissProgressDialog();
	    	}
	        return;
		}
		switch (method) {
		case GET:
			HttpGet reqGet = new HttpGet(requestUrl);
						
			// Expects IMService to hold a non-null user; if either stored cookie exists,
			// getCookieValue picks a single name=value pair for the header.
			if (IMService.sharedInstance().getUser().getCookie() != null ||
					IMService.sharedInstance().getUser().getResponseCookie() !=null) {			
				
				//Set all cookies at once
				String cookieval = getCookieValue();
				Log.i("# HttpGet - set Cookie", "Cookie header set"); 
				reqGet.setHeader("Cookie", (cookieval));
			}
			
			// setHeader replaces the Cookie header set above, so once a SMSESSION string is stored
			// a GET sends only SMSESSION=<value>; the other methods never send it.
			if (IMService.sharedInstance().getUser().getCookieString() != null) {
				String cookieVal = IMService.sharedInstance().getUser().getCookieString();
				reqGet.setHeader("Cookie", "SMSESSION=" + cookieVal);
			}
			
			startRequestWithDelegate(reqGet, optParams,delegate,isJson);
			break;
		case POST:
			HttpPost reqPost = new HttpPost(requestUrl);
			try {
				// The body is plain text of the form username:<user>, a newline, then
				// password:<passwd>; a missing key is written as the text null, and without
				// optParams the POST has no body.
				if (optParams != null) {
					String user = optParams.get("username");
					String passwd = optParams.get("password");
					StringEntity  input = new StringEntity("username:" + user+"\npassword:"+passwd);
					input.setContentType("application/mobile");
					reqPost.setEntity(input);
				}
				
				if (IMService.sharedInstance().getUser().getCookie() != null ||
						IMService.sharedInstance().getUser().getResponseCookie() !=null) {			
					
					//Set all cookies at once
					String cookieval = getCookieValue();
					Log.i("# HttpPost - set Cookie", "Cookie header set");
					reqPost.setHeader("Cookie", (cookieval));
				}
				
				
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			startRequestWithDelegate(reqPost, optParams,delegate,isJson);
			break;
			
			
		case PUT:
			HttpPut reqPut = new HttpPut(requestUrl);
			
			if (IMService.sharedInstance().getUser().getCookie() != null ||
					IMService.sharedInstance().getUser().getResponseCookie() !=null) {			
				
				//Set cookie string if available
				String cookieval = getCookieValue();
				Log.i("# HttpGet - send Cookie", "Cookie header set"); 
				reqPut.setHeader("Cookie", (cookieval));
			}
			
			startRequestWithDelegate(reqPut, optParams,delegate,isJson);
			break;
		case DELETE:
			HttpDelete reqDel = new HttpDelete(requestUrl);
			
			if (IMService.sharedInstance().getUser().getCookie() != null ||
					IMService.sharedInstance().getUser().getResponseCookie() !=null) {			
				
				//Set cookie string if available
				String cookieval = getCookieValue();
				Log.i("# HttpGet - send Cookie", "Cookie header set"); 
				reqDel.setHeader("Cookie", (cookieval));
			}
			startRequestWithDelegate(reqDel, optParams,delegate,isJson);
			break;	
		}					
	}

	public static void startRequestWithDelegate(HttpRequestBase request, HashMap<String,String> optParams, AsyncHttpDelegate delegate, boolean isJson) {
		// A fresh Handler per request ties the callbacks to the caller's thread; start() runs
		// run() on the new thread.
		new AsyncHttpClient(request,optParams,new Handler(),delegate, isJson).start();
	}

	AsyncHttpClient(HttpRequestBase _request, HashMap<String,String> optParams, Handler _handler, AsyncHttpDelegate _delegate, boolean isJson) {
		Log.i("AsyncHttpClient", "Run request with method '" + _request.getMethod() + "'");
		// addHeader adds rather than replaces: application/json when isJson is true, otherwise
		// application/mobile.
		if (isJson){
			_request.addHeader(CONTENTYPE, CONTENTYPE_VALUE_JSON);
		}
		else {
			_request.addHeader(CONTENTYPE, CONTENTYPE_VALUE_MOBILE);
		}
		
		request = _request;
		delegate = _delegate;
		handler = _handler;
	}
	
	/**
	 * Each request gets its own client: HTTP/1.1 with a UTF-8 content charset, http on port 80 and
	 * https on 443 through the library's default SSL socket factory, and a thread-safe connection
	 * manager. Any exception during setup falls back to a DefaultHttpClient with default settings.
	 */
	private static DefaultHttpClient getHttpsClient() {
		DefaultHttpClient mHttpClient;
		try {
			org.apache.http.conn.ssl.SSLSocketFactory sf = org.apache.http.conn.ssl.SSLSocketFactory
					.getSocketFactory();
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			mHttpClient = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			mHttpClient = new DefaultHttpClient();	
		}
		return mHttpClient;
	}

	
	public void run() {
		
		try {
			DefaultHttpClient  httpClient = getHttpsClient();
			
			//Set user agent
			httpClient.getParams().setParameter("http.useragent","Android");
			
			//Set single cookie. As we will be getting 4 cookies from server.
			httpClient.getParams().setParameter("http.protocol.single-cookie-header", true);
			
			//set cookie policy to compatible
			httpClient.getParams().setParameter("http.protocol.cookie-policy", "compatibility");
			
            //Disable HTTP redirection
            httpClient.setRedirectHandler(new RedirectHandler() {
                @Override
                public boolean isRedirectRequested(HttpResponse httpResponse, HttpContext httpContext) {
                    // Returning false makes any 3xx the final response, so a 302 reaches the
                    // status checks below, where environment D reads it as an expired session.
                    return false;
                }

                @Override
                    public URI getLocationURI(HttpResponse httpResponse, HttpContext httpContext) throws ProtocolException {
                        return null;
                    }
                });
			
			
			//Result retrieved from server
			HttpResponse response = httpClient.execute(request);
			
			//Extract SMSESSION from the response headers
			Header[] head = response.getAllHeaders();

			// Every element of every header is checked. The value of each element named SMSESSION
			// is stored on the user as the cookie string, so the last one wins; with no user it is
			// dropped.
			for (Header header : head) {
			    HeaderElement[] el = header.getElements();

			    for (HeaderElement headerElement : el) {
			        if (headerElement.getName().equals("SMSESSION")) {
			        	Log.i("#SMSESSION: ", "received");
			        	if (IMService.sharedInstance().getUser() != null) {
			    			IMService.sharedInstance().getUser()
			    					.setCookieString(headerElement.getValue());
			    		} 		
			        }
			    }
			}

			
			
			// Holds the parsed cookies in header order. A slot that was never filled keeps its
			// freshly built ResponseCookie and is added only if its Name is non-null.
			List<ResponseCookie> responseCookiesList = new ArrayList<ResponseCookie>();
			ResponseCookie responsecookieone = new ResponseCookie();
			ResponseCookie responsecookietwo = new ResponseCookie();
			ResponseCookie responsecookiethree = new ResponseCookie();
			ResponseCookie responsecookiefour = new ResponseCookie();
			// Counts which slot the next Set-Cookie header fills. Only the first four headers
			// whose text contains Set-Cookie are parsed; with five, the fifth finds cookieCount at
			// 5, matches no branch and is ignored.
			int cookieCount = 1;
			
			for (Header header : head) {
			    if (cookieCount == 1)
			      {
			         if(header.toString().contains("Set-Cookie")){
			        	 responsecookieone = parseCookieData(header.toString());
			        	 cookieCount++;
			         }
			      }
			      else if (cookieCount == 2)
			      {
			         if(header.toString().contains("Set-Cookie"))
			         {
			        	 responsecookietwo = parseCookieData(header.toString());
			        	cookieCount++;
			         }
			      }
			      else if (cookieCount == 3)
			      {
			    	  if(header.toString().contains("Set-Cookie"))
			    	  {
			    		  responsecookiethree = parseCookieData(header.toString());
			    		  cookieCount++;
			    	  }
			      }
			      else if (cookieCount == 4)
			      {
			         if(header.toString().contains("Set-Cookie")){
			        	 responsecookiefour = parseCookieData(header.toString());
					  	 cookieCount++;
			         }
			      }
			}
			
			//Add cookies to list to save in User bean
			if(responsecookieone.Name != null)
			{
				responseCookiesList.add(responsecookieone);
			}
			
			if(responsecookietwo.Name != null)
			{
				responseCookiesList.add(responsecookietwo);
			}
			
			if(responsecookiethree.Name != null)
			{
				responseCookiesList.add(responsecookiethree);
			}
			
			if(responsecookiefour.Name != null)
			{
				responseCookiesList.add(responsecookiefour);						
			}
			//Store cookie in static instance for app
			IMHelper.getResponseIMCookies(responseCookiesList);
			
			//Store cookie in static instance for app
			IMHelper.getIMCookies(httpClient.getCookieStore());
			

			// Copies the body in 512-byte chunks until read returns -1, then decodes it as UTF-8
			// in one go, so multi-byte characters split across chunks stay intact.
			InputStream inputStream = response.getEntity().getContent();

			ByteArrayOutputStream content = new ByteArrayOutputStream();

			// appropriately-sized  buffer
			byte[] sBuffer = new byte[512];
			int readBytes = 0;
			while ((readBytes = inputStream.read(sBuffer)) != -1) {
				content.write(sBuffer, 0, readBytes);
			}
			
			//final content as string
			final String dataAsString = content.toString("UTF-8");
			
			final StatusLine status = response.getStatusLine();
			
			// Stays true unless an environment rule below marks the session expired; it only
			// matters when a user is logged in.
			boolean sessionValid = true;
			
			if(IMApplication.sharedInstance().getCountry() != null){
				
				String _env = IMApplication.sharedInstance().getCountry().getEnvironmentType();
				
				// For environment L the body decides: if the user is logged in and
				// validateLegacySession returns true, the session counts as expired.
				if(_env != null && _env.equals("L")){
					//Check for LEGACY session
				   Log.i(getName(), "Check LEGACY session");
				   
				   ResponseParser parser = new ResponseParser(dataAsString);
				   if (IMApplication.sharedInstance().isUserlogin() && parser.validateLegacySession() == true) {
					   sessionValid = false;
					   					   
				   }
				}
				
				if(_env != null && _env.equals("E")){
					//Check for ENDEAVOUR session
					Log.i(getName(), "Check ENDEAVOUR session");
					
					if (IMApplication.sharedInstance().isUserlogin()) {
						Date expDate = null;
						// The stored cookie's own expiry date is used when that cookie exists.
						// Otherwise the response cookie's ExpiryDate text is parsed as EEE,
						// dd-MMM-yyyy HH:mm:ss Z with US names, and any failure there, including a
						// missing response cookie, leaves expDate null.
						if (IMService.sharedInstance().getUser().getCookie() != null) {
							expDate = IMService.sharedInstance().getUser().getCookie().getExpiryDate();
						} else {
							try {
								String sDate = IMService.sharedInstance().getUser()
										.getResponseCookie().ExpiryDate.trim();
								SimpleDateFormat sdf = new SimpleDateFormat(
										"EEE, dd-MMM-yyyy HH:mm:ss Z", Locale.US);
								expDate = sdf.parse(sDate);
							} catch (Exception e) {
								expDate = null;
								e.printStackTrace();
							}
						}
						if (expDate != null) {
							Log.i("# cookie expire date ", expDate.toString());
						}

						Date now = new Date();
						long expTime;

						//Without expiry date the session lasts one hour from login
						if (expDate == null) {
							// Worked fallback: a login timestamp of 1,000,000 ms gives expTime
							// 4,600,000. At a current time of 5,000,000, elapsedTime is -400,000,
							// so the session is expired.
							expTime = IMService.sharedInstance().getUser()
									.getLoginTimestamp() + (1000 * 60 * 60);
						} else {
							expTime = expDate.getTime();
						}

						long elapsedTime = expTime - now.getTime();
						Log.i("# elapsedTime=", elapsedTime+"");
						if (elapsedTime < 0) {
							sessionValid = false;
							
						} 
					}
					
			   }
				
				
				
				// For environment D a 302 status marks the session expired, which can only be seen
				// because redirects are not followed.
				if(_env != null && _env.equals("D")){
					//Check State here to manage session.
					if (status.getStatusCode() == 302){
						sessionValid = false;
						
					} 
					
				}
				
	
			}
			
			
			// For a logged-in user with an expired session, this client is stored in the
			// application and the activity delegate is sent to login on the handler's thread.
			// run() then returns without calling responseReceived or requestFailed.
			if (IMApplication.sharedInstance().isUserlogin() && sessionValid == false) {	
					handler.post(new Runnable() {
						@Override
						public void run() {
							//Session timeout
							IMApplication.sharedInstance().setLoginAsyncHttpClient(AsyncHttpClient.this);
					    	IMActivityDelegate delegate = (IMActivityDelegate)IMApplication.sharedInstance().getDelgate();
					    	if (delegate != null) {
					    		delegate.redirectToLogin();
					    	}
					    	//Don't try anything after this.
						}
					});
					//DO NOTHING AFTER THIS
					return;
			}
			else 
			{
				
				// Any status other than 200, including a 302 outside environment D, becomes an
				// IOException and reaches requestFailed through the catch below.
				int ncode = status.getStatusCode();
				//Handle other scenario when code is not HTTP_OK
				if (ncode != 200){
					throw new IOException("Invalid response from server: " + status.toString());
				}
			}
			
			//200 HTTP_OK -
			handler.post(new Runnable() {
				@Override
				public void run() {
					//pass string content here as the input stream is already drained
					delegate.responseReceived(dataAsString);
				}
			});
		} catch (ClientProtocolException e) {
			// ClientProtocolException is a subclass of IOException, so it has to be caught first;
			// both branches post requestFailed with the exception to the handler's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					delegate.requestFailed(e);
				}
			});
		}
		catch (IOException e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					delegate.requestFailed(e);
				}
			});
		}		
	}
	
	private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	/**
	 * Passes every check to the platform's default hostname verifier, which is read once when the
	 * class loads.
	 */
	static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
		}
	};

	private static void useDefaultTrustManagers() {
		// Install the platform's default trust managers
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new java.security.SecureRandom());
			
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class EmptyExpiresCookieSpec extends BrowserCompatSpec {
	   //An empty expires attribute expires the cookie immediately
	   public EmptyExpiresCookieSpec() {
	      registerAttribHandler("expires", 
	        new BasicExpiresHandler(DATE_PATTERNS) {
	           @Override
	           public void parse(SetCookie cookie, String value) 
	                    throws MalformedCookieException {
	                 
	              // An empty or null expires value sets the expiry to the current time, so the
	              // cookie is already expired; any other value is parsed with the
	              // browser-compatible date patterns.
	              if (TextUtils.isEmpty(value)) {
	                 cookie.setExpiryDate(new Date());
	              } else {
	                 super.parse(cookie, value);
	              }
	           }
	        } 
	      );
	   }
	}	

	
	/**
	 * Builds one name=value pair from the user's cookies, never both. A stored cookie whose name
	 * contains one of the two auth markers is returned at once. Otherwise the response cookie
	 * replaces it if its own name has a marker, or if no stored cookie exists. For example, a
	 * stored X=1 with a response cookie IMGlobalWebAuthCookieMobile=abc gives
	 * IMGlobalWebAuthCookieMobile=abc. With neither cookie the result is the empty string.
	 */
	private static String getCookieValue(){
		
		String cookieval = "";
		String name = "";
		if (IMService.sharedInstance().getUser().getCookie() != null){
			
			//HttpCookie
			name = IMService.sharedInstance().getUser().getCookie().getName();
			cookieval = name+"="+IMService.sharedInstance().getUser().getCookie().getValue();
			if ((name).contains(".ASPXAUTHMobile") || (name).contains("IMGlobalWebAuthCookieMobile")){
				return cookieval;
			}
			
		}
		if (IMService.sharedInstance().getUser().getResponseCookie() != null ){
			
			//Serialized object (From responseHeader)
			name = IMService.sharedInstance().getUser().getResponseCookie().Name;
			String rescookieval = (name+"="+IMService.sharedInstance().getUser().getResponseCookie().Value);
			if ((name).contains(".ASPXAUTHMobile") || (name).contains("IMGlobalWebAuthCookieMobile") || cookieval.equals("")){
					//use this value instead
					cookieval = rescookieval;
			}
		}
		
		return cookieval;
	}

	/**
	 * Parses the response header and returns the data of Set CookieHeader as ResponseCookie
	 * @param header: response header string
	 * @return Response Cookie
	 */
	private static ResponseCookie parseCookieData(String header)
	{
		String tempstr = header;
		String name = "";
		String value = "";
		String expdate = "";
		String path = ""; //default path
		ResponseCookie cookie = new ResponseCookie();
				
		// Splits the header text on semicolons. For Set-Cookie: A=1; expires=X; path=/ the pieces
		// are Set-Cookie: A=1, expires=X and path=/ with leading spaces, giving Name A, Value 1,
		// ExpiryDate X and Path /.
		List<String> list = new ArrayList<String>(Arrays.asList(tempstr.split(";")));
		
		for(String temp : list)
		{
			if(temp.contains("Set-Cookie"))
			{
				// The name is the text between the first colon and the first equals sign, trimmed,
				// so this piece must contain an equals sign after the colon or substring throws.
				// The value is only the text between the first and second equals signs, so a value
				// that itself contains an equals sign is cut short.
				name = temp.substring(temp.indexOf(":") + 1,temp.indexOf("=")).trim();
				List<String> data = new ArrayList<String>(Arrays.asList(temp.split("=")));
				if(data.size() > 1)
				{
					value = data.get(1);
				}
			}
			
			if(temp.contains("expires"))
			{
				List<String> data = new ArrayList<String>(Arrays.asList(temp.split("=")));
				if(data.size() > 1)
				{
					expdate = data.get(1);
				}
			}
			
			// Any piece whose text merely contains path matches, and when several pieces match,
			// the last one wins.
			if(temp.contains("path"))
			{
				List<String> data = new ArrayList<String>(Arrays.asList(temp.split("=")));
				if(data.size() > 1)
				{
					path = data.get(1);
				}
			}
		}
		
		//Add all to ResponseCookie
		cookie.Name = name;
		cookie.Value = value;
		cookie.ExpiryDate = expdate;
		cookie.Path = path;
		
		return cookie;
		
	}
	
}
