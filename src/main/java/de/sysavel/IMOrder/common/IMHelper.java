/*
 * Static helpers shared across the ordering app. They format prices, dates and tax labels for the
 * current country, parse numbers and basket IDs from server text, report network state, show an
 * error dialog and store auth cookies on the user. Most methods read the current country through
 * IMApplication.sharedInstance(), and the price and cookie methods also read the user through
 * IMService.sharedInstance(), so both must be set up before those calls. Parsing helpers generally
 * catch their own errors and return a default such as 0, an empty string or the current time
 * instead of throwing.
 */
package de.sysavel.IMOrder.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.sysavel.IMOrder.entities.Constants;
import de.sysavel.IMOrder.entities.Country;
import de.sysavel.IMOrder.entities.CurrencyInfo;
import de.sysavel.IMOrder.entities.IMOperation;
import de.sysavel.IMOrder.entities.ResponseCookie;
import de.sysavel.IMOrder.entities.User;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.helper.Utils;
import de.sysavel.IMOrderGlobal.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * Holds no instance state; every member is static and works only on its arguments and the two
 * application-wide singletons.
 */
public class IMHelper implements Constants {
	/**
	 * SimpleDateFormat patterns: the DE pattern drives getCurrentDateStr and DATE_FORMAT_NOW
	 * drives getCurrentTimeStr.
	 */
	public static final String DATE_FORMAT_TODAY_DE = "dd.MM.yyyy";
	public static final String DATE_FORMAT_TODAY_EN = "dd/MM/yyyy";
	public static final String DATE_FORMAT_NOW = "HH:mm:ss";
	
	/**
	 * Builds a fresh five-entry map describing the app and device; CONNECTIONTYPE comes from
	 * getNetworkType, so it is empty when neither wifi nor mobile is connected.
	 */
	public static HashMap<String, String>getMetaInfo(Context ctx) {
		String appVersion = "";
		try {
			appVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0 ).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("APPVERSION", IMService.APP_VERSION);
		info.put("AGENT", "Android");
		info.put("DEVICE", android.os.Build.DEVICE);
		info.put("OSVERSION", System.getProperty("os.version"));
		info.put("CONNECTIONTYPE", getNetworkType());
		
		return info;
	}
	
	/**
	 * Any environment type other than exactly "E" (case-sensitive) on the current country yields
	 * "VTEXT".
	 */
	public static String getSearchParamName() {
		String searchParamName = IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("E")?"ALL":"VTEXT";
		return searchParamName;
	}

	/**
	 * Scans the operation list in order and returns the URI of the first entry that matches both
	 * the contract name and IMService.APP_VERSION, so entries for other app versions are ignored;
	 * callers must handle the null returned when nothing matches.
	 */
	public static String getURIforContractName(String _name){
		for(IMOperation op:IMApplication.sharedInstance().getOperationList()){
			if(op.getContractName().equals(_name) && op.getAppVersion().equals(IMService.APP_VERSION)){
				return op.getContractURI();
			}
		}
		
		Log.i("ERROR: No operations found for contract ", _name);
		
		return null;
	}
	
	/**
	 * Only network infos whose type name is WIFI or MOBILE, compared case-insensitively, count; a
	 * connected network of any other type still gives false.
	 */
	public static boolean isNetworkAvailable() {
		boolean isConnectedWifi = false;
		boolean isConnectedMobile = false;
		
		ConnectivityManager cm = (ConnectivityManager) IMApplication.sharedInstance().getIMApplicationContext()
		        .getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
		    if (ni.getTypeName().equalsIgnoreCase("WIFI"))
		        if (ni.isConnected())
		            isConnectedWifi = true;
		    if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
		        if (ni.isConnected())
		            isConnectedMobile = true;
		}
				
		if(isConnectedWifi || isConnectedMobile)
			return true;
		
		return false;
	}
	
	/**
	 * Every connected WIFI or MOBILE entry overwrites the previous value, so when both are
	 * connected the one later in the array wins; with neither connected the result stays empty.
	 */
	public static String getNetworkType() {
		String connectionType = "";
		
		ConnectivityManager cm = (ConnectivityManager) IMApplication.sharedInstance().getIMApplicationContext()
		        .getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
		    if (ni.getTypeName().equalsIgnoreCase("WIFI"))
		        if (ni.isConnected())
		            connectionType = "WIFI";
		    if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
		        if (ni.isConnected())
			   connectionType = "MOBILE";
		}
		return connectionType;
	}
	
	/**
	 * Inflates the error_dialog layout, puts the message in its text view and a fixed icon in its
	 * image view, then shows the dialog at once; it is returned so the caller can dismiss it
	 * later.
	 */
	public static AlertDialog showMessageDialog(String title, String message, Activity activity) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.error_dialog,
		                               (ViewGroup) activity.findViewById(R.id.ErrorDialog));

		// The text from the passed message String
		TextView text = (TextView) layout.findViewById(R.id.errortext);
		text.setText(message);
		
		
		ImageView imgView = (ImageView) layout.findViewById(R.id.errorIcon);
		imgView.setImageResource(br.com.dina.ui.R.drawable.icon);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(layout);
		
		// Create and show the dialog
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(title);
		alertDialog.show();
		
		return alertDialog;
	}
	
	/**
	 * Uses form-style URL encoding, so a space becomes '+'; the catch cannot fire because every
	 * Java platform must support UTF-8.
	 */
	public static String encodeString(String s){
		String s1 = "";
		try{
			s1 = URLEncoder.encode(s, "UTF-8");
		}catch(UnsupportedEncodingException e){
		}
		return s1;
	}
	
	/**
	 * Formats the current time in the default locale and time zone, for example "14:05:09".
	 */
	public static String getCurrentTimeStr(){
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
		
		return sdf.format(cal.getTime());
	}
	
	/**
	 * The German locale is fixed, so the day.month.year output does not follow the selected
	 * country.
	 */
	public static String getCurrentDateStr(){
		Calendar cal = Calendar.getInstance();
		
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_TODAY_DE,Locale.GERMAN);
		
		return sdf.format(cal.getTime());
	}
	
	/**
	 * Expects text like "/Date(0)/": it strips the wrapper and reads the rest as epoch
	 * milliseconds, so "/Date(0)/" becomes "01-01-1970" in a UTC default zone.
	 */
	public static String getConvertDateJson(String date) {
		String formattedDate = "";
		try {
			Calendar cal = Calendar.getInstance();
			String millis = date.replace( "/Date(", "").replace( ")/", "");
			// Any leftover text, such as a time-zone suffix after the digits, makes Long.parseLong
			// throw, and the caller then gets an empty string.
			java.util.Date createdOn = new java.util.Date(Long.parseLong(millis)); 
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
			formattedDate = sdf.format(createdOn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formattedDate;
	}
	
	public static String convertBadLinkFormatIntoSomethingWeCanUse(String uselessLink){
		String usefulLink = "";
		
		
		int startPos = uselessLink.indexOf("http:");
		if(startPos > 0){
			usefulLink = uselessLink.substring(startPos);
			
			// When no quote follows, the whole tail from "http:" onward is returned.
			int endPos = usefulLink.indexOf("'");
			if(endPos > 0){
				usefulLink = usefulLink.substring(0, endPos);
			}
		}
		
		return usefulLink;
	}
	
	/**
	 * Returns the text after the "#=" marker, skipping its two characters, up to the next single
	 * quote; "a#=file.pdf'x" gives "file.pdf", and input without the marker gives an empty string.
	 */
	public static String convertBadPDFLinkFormatIntoSomethingWeCanUse(String uselessLink){
		String usefulLink = "";
		
		
		int startPos = uselessLink.indexOf("#=");
		if(startPos > 0){
			usefulLink = uselessLink.substring(startPos+2);
			
			int endPos = usefulLink.indexOf("'");
			if(endPos > 0){
				usefulLink = usefulLink.substring(0, endPos);
			}
		}
		
		return usefulLink;
	}
	
	/**
	 * Rounds to at most two decimals by formatting and re-parsing: 3.14159 becomes "3.14" and then
	 * 3.14.
	 */
	public static double roundDouble(double d){
		Double dvalue = d;
		DecimalFormat format= new DecimalFormat("#.##");
		try{
			String res = format.format(d);
			// The pattern uses the default locale's decimal symbol; if that symbol is not '.',
			// Double.valueOf rejects the text and the unrounded input is returned.
			dvalue = Double.valueOf(res);
		}catch(NumberFormatException e){
			e.printStackTrace();
			Log.e("# IMHelper", "EROOR: roundDouble -> "+e.toString());
		}
		
		return dvalue;
	}

	/**
	 * Long.valueOf throws NumberFormatException for null, empty or non-numeric text, so all of
	 * these return 0; "12a" gives 0.
	 */
	public static Long parseStringToLong(String s){
		Long val = new Long(0);
		try { 
		    val = Long.valueOf(s);
		} 
		catch (NumberFormatException e) { 
		}

		return val;
	}

	/**
	 * Returns true only when every character is a digit, so an empty string returns true, while a
	 * sign or a decimal point returns false; Character.isDigit also accepts non-ASCII digits.
	 */
	public static boolean isNumeric(String str) {
		for (char c : str.toCharArray()) {
			  if (!Character.isDigit(c)) return false;
		}
		return true;
	}
	   
	
	   /**
	    * Drops everything from the first '.', so "12.75" gives 12 with no rounding; text that
	    * still fails, such as ".5", logs the field name and description and returns 0.
	    */
	   public static int parseStringToInt(String s, String fieldname, String description){
		   int result = 0;
		   int startPos = s.indexOf(".");
		   if (startPos > 0){
			   s = s.substring(0, startPos);
		   }
		   try { 
			   result = Integer.parseInt(s);
			} catch (Exception e) { 
				Log.e("!EXCEPTION parseStringToInt(..) ResponseParser", fieldname+" value="+s+" Desc: "+description);
			}
		   return result;
	   }
	
	/**
	 * Formats an amount with a currency marker by one of two routes: per-user currency info when
	 * the country has extra info and the user has a currency list, otherwise a locale chosen from
	 * the country ID.
	 */
	public static String localizedFloatFromString(float val, int pageNumber) {
		String s;
		Country currentCountry = IMApplication.sharedInstance().getCountry();
		User user = IMService.sharedInstance().getUser();
		ArrayList<CurrencyInfo> infoList = user.getCurrencyInfoList();
		if (currentCountry.hasXtrainfo() && infoList != null) {
			
			// pageNumber must be a valid index into the user's currency list, otherwise get
			// throws.
			CurrencyInfo info = infoList.get(pageNumber);
			String FinalVal;
			// An empty decimal separator selects whole-unit output: "###,###" rounds to an integer
			// and groups by thousands.
			if("".equals(info.getDecimalSeperator())){
				DecimalFormat decimalFormat = new DecimalFormat("###,###");
				String tempVal = decimalFormat.format(val);
				String tempVal1;
				// The grouping character from the default locale may be ',' or '.', so whichever
				// appears is swapped for '~' and then for the configured thousand separator.
				if(tempVal.contains(",")){
					tempVal1 = tempVal.replace(',', '~');

				}else{
					tempVal1 = tempVal.replace('.', '~');
					
				}
				FinalVal = tempVal1.replace("~", info.getThousandSeperator());
			}else{
				Locale locale = Locale.US;
				NumberFormat nm = NumberFormat.getInstance(locale);
				nm.setMaximumFractionDigits(2);
				nm.setMinimumFractionDigits(2);
				String tempVal = nm.format(val);
				// The '~' and '|' placeholders keep the two swaps from colliding: "1,234.50"
				// becomes "1~234|50", then with thousands "." and decimal "," it becomes
				// "1.234,50".
				String tempVal1 = tempVal.replace(',', '~');
				String tempVal2 = tempVal1.replace('.', '|');
				String origVal1 = tempVal2.replace("~", info.getThousandSeperator());
				FinalVal= origVal1.replace("|", info.getDecimalSeperator());
			}
			
			// With isAfter false the symbol follows the number, as in "1.234,50 " plus the symbol;
			// with true it comes first.
			if (!info.isAfter()){
				return FinalVal+" "+info.getSymbol();
			}else{
				return info.getSymbol()+" "+ FinalVal;
			}
		} else {
			String ccd = IMApplication.sharedInstance().getCountry().getCountryId();
			Locale locale = Locale.US;
			String s1 = "#"+IMApplication.sharedInstance().getCountry().getThousandSeperator()+"##0"+IMApplication.sharedInstance().getCountry().getDecimalSeperator()+"00";
			String currency = IMApplication.sharedInstance().getCountry().getCurrency();

			// Country IDs not listed here keep the US locale chosen above.
			if("DE".equals(ccd)){
				locale  = Locale.GERMAN;
			}else if("EN".equals(ccd)){
				locale  = Locale.US;
			}else if("IT".equals(ccd)){
				locale  = Locale.ITALIAN;
			}else if("FR".equals(ccd)){
				locale  = Locale.FRENCH;
			}else if("BE".equals(ccd)){
				locale  = new Locale("de", "BE");
			}else if("NL".equals(ccd)){
				locale  = new Locale("nl", "NL");
			}else if("US".equals(ccd)){
				locale  = Locale.US;
			}else if("AU".equals(ccd)){
				locale  = Locale.US;
			}else if("MX".equals(ccd)){
				locale  = Locale.US;
			}else if("CL".equals(ccd)){
				locale  = new Locale("de", "BE");
			}else if("ID".equals(ccd)){
				// Indonesia returns early: the amount is rounded to an integer with grouping, and
				// any '.' grouping from the default locale is turned into ','.
				locale  = new Locale("id");
				System.out.println("ddddd cuming in indonesia");
				DecimalFormat decimalFormat = new DecimalFormat("###,###");
				String tempVal = decimalFormat.format(val);
				String tempVal1 = (tempVal.replace(".", ","));
				return currency+" "+tempVal1;
			}else if("IN".equals(ccd)){
				// India returns early with two fixed decimals and no grouping, for example 1234.5
				// giving "1234.50" in a locale whose decimal symbol is '.'.
				locale  = Locale.US;
				DecimalFormat decimalFormat = new DecimalFormat("###0.00");
				String tempVal = decimalFormat.format(val);
				return currency+" "+tempVal;
			}

			try{

			    // Forces exactly two decimals in the chosen locale; for DE, 1234.5 becomes
			    // "1.234,50", prefixed by the country's currency and a space.
			    NumberFormat nm = NumberFormat.getInstance(locale);
			    nm.setMaximumFractionDigits(2);
			    nm.setMinimumFractionDigits(2);

			    s = currency+" "+nm.format(val);
			}catch(Exception e){
				e.printStackTrace();
				// Fallback if the locale formatter throws, using default-locale symbols with
				// grouping and two decimals.
				DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
				String tempVal = decimalFormat.format(val);
				s = currency+" "+tempVal;
			}

		
		
		
			
			
		}
		return s;
	}

	/**
	 * Returns a string resource ID for the net-price tax label; CL and MX keep the IVA default and
	 * unlisted countries fall to the generic tax label; getTaxExclusiveString and getTaxString use
	 * the same country mapping, so any change must be made in all three.
	 */
	public static int getTaxDisplayVal(){
		int labelRes = R.string.product_label_netto_iva;
		
		if(IMApplication.sharedInstance().getCountry().getCountryId().equals("AU") || IMApplication.sharedInstance().getCountry().getCountryId().equals("SG")){
			labelRes = R.string.product_label_netto_gst;
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("NL")){
			labelRes = R.string.product_label_netto_btw;
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("ID")){
			labelRes = R.string.product_label_netto_ppn;
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("CL")){
			//keeps the default label
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("BE")){
			labelRes = R.string.product_label_netto_vat;
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("MX")){
			//keeps the default label
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("SE")){
			labelRes = R.string.product_label_netto_moms;
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("CA")){
			labelRes = R.string.product_label_netto_taxe;
		}else{
			labelRes = R.string.product_label_netto_tax;
		}
		
		return labelRes;
	}
	
	/**
	 * Same country-to-label mapping as getTaxDisplayVal, returning the "excluding tax" variant of
	 * each label.
	 */
	public static int getTaxExclusiveString(){
		int labelRes = R.string.product_label_iva_excl;
		
		if(IMApplication.sharedInstance().getCountry().getCountryId().equals("AU") || IMApplication.sharedInstance().getCountry().getCountryId().equals("SG")){
			labelRes = R.string.product_label_gst_excl;
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("NL")){
			labelRes = R.string.product_label_btw_excl;
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("ID")){
			labelRes = R.string.product_label_ppn_excl;
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("CL")){
			//keeps the default label
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("BE")){
			labelRes = R.string.product_label_vat_excl;
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("MX")){
			//keeps the default label
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("SE")){
			labelRes = R.string.product_label_moms_excl;
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("CA")){
			labelRes = R.string.product_label_taxe_excl;
		}else{
			labelRes = R.string.product_label_tax_excl;
		}
			
		return labelRes;
	}
	
	/**
	 * Same country-to-label mapping as getTaxDisplayVal, returning the bare tax name label.
	 */
	public static int getTaxString(){
		int labelRes = R.string.product_label_iva;
		
		if(IMApplication.sharedInstance().getCountry().getCountryId().equals("AU") || IMApplication.sharedInstance().getCountry().getCountryId().equals("SG")){
			labelRes = R.string.product_label_gst;
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("NL")){
			labelRes = R.string.product_label_btw;
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("ID")){
			labelRes = R.string.product_label_ppn;
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("CL")){
			//keeps the default label
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("BE")){
			labelRes = R.string.product_label_vat;
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("MX")){
			//keeps the default label
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("SE")){
			labelRes = R.string.product_label_moms;
		}else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("CA")){
			labelRes = R.string.product_label_taxe;
		}else{
			labelRes = R.string.product_label_tax;
		}
		
		return labelRes;
		
	}
	
	
	/**
	 * Applies a caller-supplied DecimalFormat pattern with default-locale symbols; an invalid
	 * pattern throws IllegalArgumentException to the caller; "#,##0.00" with 1234.5 gives
	 * "1,234.50" under a US default locale.
	 */
	public static String customFormat(String pattern, double value ) {
		DecimalFormat myFormatter = new DecimalFormat(pattern);
	    String output = myFormatter.format(value);
	    return output;
	  }
	
	/**
	 * Parses server numbers in two attempts; 0 is returned when both fail.
	 */
	public static float parseStringToFloat(String s, String fieldname, String description){
		float result = 0;
		boolean _err = false;
		NumberFormat formatter = NumberFormat.getNumberInstance(getCurrentLocale());
		
		String stg = s;
		// Every comma is removed first and so is treated as grouping: "1,234.5" becomes "1234.5",
		// and "12,5" becomes 125.
		if(s.contains(",")){
			stg = s.replaceAll(",", "");
		}
		
		try{
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(); 
			symbols.setDecimalSeparator('.');
			DecimalFormat format= new DecimalFormat("0.#");
			format.setDecimalFormatSymbols(symbols);
			// DecimalFormat.parse reads the longest numeric prefix and ignores trailing text, so
			// only input that starts with no number at all reaches the fallback.
			result = format.parse(stg).floatValue();
			_err = false;
		} catch (Exception e) { 
			Log.e("!EXCEPTION (1) parseStringToFloat(..) ResponseParser", fieldname+" value="+stg+" Desc: "+description);
			_err = true;
		}finally{
			// fall back to the locale formatter with a comma as decimal separator
			if(_err){
				// The fallback runs only after the first parse failed: it turns '.' into ',' and
				// parses with the formatter for getCurrentLocale.
				String str = stg.replace(".", ",");
				try{
					result = formatter.parse(str).floatValue();
				}catch(Exception e){
					Log.e("!EXCEPTION (2) parseStringToFloat(..) ResponseParser", fieldname+" value="+stg+" Desc: "+description);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Same format-and-reparse rounding as roundDouble, but without grouping: 2.456f becomes "2.46"
	 * and then 2.46f; a default locale that uses a comma decimal makes Float.valueOf fail, and the
	 * unrounded value is returned.
	 */
	public static float roundFloat(float f){
		float fvalue = f;
		NumberFormat nf = NumberFormat.getInstance(); 
		nf.setMaximumFractionDigits(2);
		nf.setGroupingUsed(false);
		double d = f;
		try{
			String res = nf.format(d);
			fvalue = Float.valueOf(res);
		}catch(NumberFormatException e){
			e.printStackTrace();
			Log.e("# IMHelper", "EROOR: roundFloat -> "+e.toString());
		}finally{
		}
		
		return fvalue;
	}

	/**
	 * Produces a comma-decimal price text with exactly two decimals and a currency prefix.
	 */
	public static String roundFloatAsStr(float f){
		String res = "";
		NumberFormat nf = NumberFormat.getInstance(); 
		nf.setMaximumFractionDigits(2);
		nf.setGroupingUsed(false);
		double d = f;
		try{
			res = nf.format(d);
		}catch(NumberFormatException e){
			e.printStackTrace(); 
			Log.e("# IMHelper", "EROOR: roundFloatAsStr -> "+e.toString());
		}finally{
			// 3.5 is formatted as "3.5", becomes "3,5", and its tail ",5" is shorter than 3, so a
			// zero is added to give "3,50"; 7 has no comma and becomes "7,00".
			res = res.replace(".", ",");
			int pos = res.indexOf(",");
			if(pos > 0){
				String endStr = res.substring(pos, res.length());
				if(!((endStr.length() < 3))){
				}else{
					res += "0";
				}
			}else{
				res += ",00";
			}
			String currency = IMApplication.sharedInstance().getCountry().getCurrency();
			// EUR, compared case-insensitively, is shown as the euro sign; any other currency code
			// is prefixed as-is with a space.
			if(currency != null && currency.equalsIgnoreCase("EUR")){
				res = "€ "+res;
			}
			else{
				res = currency+" "+res;
			}
			
		}
		
		return res;
	}
	
	/**
	 * Reads the whole stream as UTF-8 in 1024-character chunks; a null stream gives an empty
	 * string, read errors propagate as IOException, and the stream is closed in finally either
	 * way.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		String s = "";
		if (is != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(
						new InputStreamReader(is, "UTF8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				is.close();
			}
			s = writer.toString();
		}
		return s;
	}

	/**
	 * Skips the first 11 characters, the length of the dd.MM.yyyy prefix plus its dash that
	 * dateFromBasketID expects, and returns the text up to the next '-'; null or input of 10
	 * characters or fewer gives "000".
	 */
	public static String parseUserIdFromBasketID(String s){
		String result = "000";

		if(s != null && s.length() > 10){
			result =  s.substring(11);
			int ipos = result.indexOf("-");
			result =  result.substring(0, ipos);
		}
		
		return result;
	}
	

	
	/**
	 * Parses the text from index 10 as HH:mm:ss, so a successful result carries only a time of day
	 * on the epoch's first day in the default zone; short input or a parse failure returns the
	 * current date and time.
	 */
	public static Date parseBasketDataBasketID(String s){
		Date result =  new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		if(s != null && s.length() >= 10){
			String val =  s.substring(10); 
			try{
			result =  sdf.parse(val);
			}catch(ParseException e){
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	

	/**
	 * Splits on '-', rewrites the first part as a localized date through Utils, and rejoins it
	 * with the second and third parts; further parts are dropped, and fewer than three parts make
	 * the array access throw.
	 */
	public static String getLocalizedStringFromBasketID(String basketid){
		String s = null;
			
		String[] elements = basketid.split("-");
		
		if(elements.length < 1){
			return s;
		}else{
			Date d = Utils.strToDate(elements[0]);
			String localizedDateStr = Utils.dateToLocaleFormattedStr(d);
			s = localizedDateStr+"-"+elements[1]+"-"+elements[2];
		}
		
		return s;
	}
	
	/**
	 * Returns only the localized date built from the part before the first '-'.
	 */
	public static String getLocalizedDateFromBasketID(String basketid){
		String s = null;
			
		String[] elements = basketid.split("-");
		
		if(elements.length < 1){
			return s;
		}else{
			Date d = Utils.strToDate(elements[0]);
			s = Utils.dateToLocaleFormattedStr(d);
		}
		
		return s;
	}

	
	/**
	 * Scans the store in order for the first cookie with one of three names and stops at that
	 * match; it is kept only if the user has no cookie yet, so an existing cookie is never
	 * replaced.
	 */
	public static void getIMCookies(CookieStore coStore){
		List<Cookie> cookies = coStore.getCookies();
		for(Cookie cookie : cookies){
			if(cookie.getName().equals(".ASPXAUTHMobile")){
				Log.i("#read ingram cookie#", "name:"+cookie.getName()+"\npath:"+cookie.getPath()+"\nexpiredate:"+cookie.getExpiryDate());
				if(IMService.sharedInstance().getUser().getCookie() == null){
					IMService.sharedInstance().getUser().setCookie(cookie);
				}
				break;
			}else if(cookie.getName().equals("IMGlobalWebAuthCookieMobile")){
				Log.i("#read ingram cookie#", "name:"+cookie.getName()+"\npath:"+cookie.getPath()+"\nexpiredate:"+cookie.getExpiryDate());
				if(IMService.sharedInstance().getUser().getCookie() == null){
					IMService.sharedInstance().getUser().setCookie(cookie);
				}
				break;
			}else if(cookie.getName().equals("SMSESSION")){
				Log.i("#read ingram cookie#", "name:"+cookie.getName()+"\npath:"+cookie.getPath()+"\nexpiredate:"+cookie.getExpiryDate());
				if(IMService.sharedInstance().getUser().getCookie() == null){
					IMService.sharedInstance().getUser().setCookie(cookie);
				}
				break;
			}
		}
	}

	/**
	 * Same selection as getIMCookies for parsed response cookies, read through their public fields
	 * and stored in the user's separate response-cookie slot.
	 */
	public static void getResponseIMCookies(List<ResponseCookie> responseCookies){
		for(ResponseCookie cookie : responseCookies){
			if(cookie.Name.equals(".ASPXAUTHMobile")){
				Log.i("#read ingram cookie#", "name:"+cookie.Name+"\npath:"+cookie.Path+"\nexpiredate:"+cookie.ExpiryDate);
				if(IMService.sharedInstance().getUser().getResponseCookie() == null){
					IMService.sharedInstance().getUser().setResponseCookie(cookie);
				}
				break;
			}else if(cookie.Name.equals("IMGlobalWebAuthCookieMobile")){
				Log.i("#read ingram cookie#", "name:"+cookie.Name+"\npath:"+cookie.Path+"\nexpiredate:"+cookie.ExpiryDate);
				if(IMService.sharedInstance().getUser().getResponseCookie() == null){
					IMService.sharedInstance().getUser().setResponseCookie(cookie);
				}
				break;
			}else if(cookie.Name.equals("SMSESSION")){
				Log.i("#read ingram cookie#", "name:"+cookie.Name+"\npath:"+cookie.Path+"\nexpiredate:"+cookie.ExpiryDate);
				if(IMService.sharedInstance().getUser().getResponseCookie() == null){
					IMService.sharedInstance().getUser().setResponseCookie(cookie);
				}
				break;
			}
		}
	}

	
	/**
	 * US, AU and MX give "$"; every other country ID, listed or not, gives "€".
	 */
	public static  String currentCurrency(){
		String ccd = IMApplication.sharedInstance().getCountry().getCountryId();
		
		return 
		"DE".equals(ccd)?"€":
		    "BE".equals(ccd)?"€":
		    	"EN".equals(ccd)?"€":
		    		"FR".equals(ccd)?"€":
		    			"IT".equals(ccd)?"€":
		    				"NL".equals(ccd)?"€":
		    					"US".equals(ccd)?"$":
		    						"AU".equals(ccd)?"$":
		    							"MX".equals(ccd)?"$":"€";
	}
	

	/**
	 * Turns both braces into '#' delimiters and splits on them: "{A},{B}" becomes "#A#,#B#",
	 * giving "", "A", ",", "B", and dropping blanks and lone commas leaves A and B; kept pieces
	 * are not trimmed.
	 */
	public static ArrayList<String> parsenWareHouseString(String _line){
		String[] elements = _line.replaceAll("\\{", "#").replaceAll("\\}", "#").split("#");
		ArrayList<String> al = new ArrayList<String>();
		for (String string : elements) 
		    if (!(string.trim().equals("") || (string.equals(","))))
		    	al.add(string);
		
		return al;
	}
	
	/**
	 * Null gives ""; otherwise all '+' signs are removed and the result is trimmed, so "+ 5 "
	 * gives "5".
	 */
	public static String cleanUpQtyStr(String _qty) {
		String clStr = _qty;
		
		if(_qty == null){
			return "";
		}
		
		clStr = clStr.replaceAll("\\+", "");
		clStr = clStr.trim();
		
		return clStr;
	}

	
	/**
	 * Chooses the locale for parsing and date labels; this mapping differs from
	 * localizedFloatFromString (BE and NL map to US here), and unlisted countries use the device
	 * locale instead of US.
	 */
	public static Locale getCurrentLocale(){
		
		Locale locale = Locale.US;
		String ccd = IMApplication.sharedInstance().getCountry().getCountryId();
		if("DE".equals(ccd)){
			locale  = Locale.GERMAN;
		}else if("EN".equals(ccd)){
			locale  = Locale.US;
		}else if("IT".equals(ccd)){
			locale  = Locale.ITALIAN;
		}else if("FR".equals(ccd)){
			locale  = Locale.FRENCH;
		}else if("BE".equals(ccd)){
			locale  = Locale.US;
		}else if("NL".equals(ccd)){
			locale  = Locale.US;
		}else if("US".equals(ccd)){
			locale  = Locale.US;
		}else if("AU".equals(ccd)){
			locale  = Locale.US;
		}else if("MX".equals(ccd)){
			locale  = new Locale("es_MX");
		}else if("IN".equals(ccd)){
			locale  = Locale.US;
		}
		else{
			
			locale = IMApplication.sharedInstance().getDeviceLocale();
		}
		
		
		return locale;
	}
	
	

	/**
	 * Parses MM/dd/yyyy and returns the LONG date style for getCurrentLocale; unparsable text
	 * gives an empty string.
	 */
	public static String localizedDateForPromotionLabel(String dateStr){
		String ccd = IMApplication.sharedInstance().getCountry().getCountryId();
		DateFormat sourceFormat = new SimpleDateFormat("MM/dd/yyyy");
		String retStr = "";
		try {
			Date date = sourceFormat.parse(dateStr);
			retStr = SimpleDateFormat.getDateInstance(DateFormat.LONG, getCurrentLocale()).format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return retStr;
	}
	
	/**
	 * Same conversion as localizedDateForPromotionLabel, so the two should be changed together.
	 */
	public static String localizedDateFromOrderDate(String dateStr){
		String ccd = IMApplication.sharedInstance().getCountry().getCountryId();

		DateFormat sourceFormat = new SimpleDateFormat("MM/dd/yyyy");
		String retStr = "";
		try {
			Date date = sourceFormat.parse(dateStr);
			retStr = SimpleDateFormat.getDateInstance(DateFormat.LONG, getCurrentLocale()).format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return retStr;
	}

	/**
	 * The date is parsed in the default time zone, so the result is local midnight in epoch
	 * milliseconds; 0 on parse failure.
	 */
	public static long utcDateFromOrderdate(String dateStr){
		DateFormat sourceFormat = new SimpleDateFormat("MM/dd/yyyy");
		long retVal = 0;
		try {
			Date date = sourceFormat.parse(dateStr);
			retVal = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return retVal;
	}
	
	
	// Converts the dd.MM.yyyy date at the start of a basket ID to yyyy-MM-dd
	public static String dateFromBasketID(String basketString){
		String result = "";
		// Null or empty input yields an empty string.
		if(basketString == null || basketString.equals("")){
			return result;
		}
		
		String[] elements = basketString.split("-");
		
		// Text without any '-' is returned unchanged rather than converted.
		if(elements.length < 2){
			return basketString;
		}else{
			DateFormat sourceFormat = new SimpleDateFormat("dd.MM.yyyy");
			
			String sdate = elements[0];
			Date basketDate;
			try {
				basketDate = sourceFormat.parse(sdate);
				} catch (ParseException e) {
				// An unparsable date part yields an empty string instead of throwing.
				return result;
			}
			
			result = new SimpleDateFormat("yyyy-MM-dd").format(basketDate);
		}
		
		return result;
	}
	
	/** Get the basket price as string */
	public static String getPriceStr(float price, String info, int pageNo){
		String priceStr = "";
		// An exact zero price shows the caller's info text instead of a formatted amount.
		if(price == 0){
			priceStr = info;
		}else{
			priceStr = localizedFloatFromString(price, pageNo); 
		}
		return priceStr;
	}
	
	/**
	 * Returns false for null, empty or any text containing the lowercase substring "null", so
	 * "nullable" gives false while "NULL" gives true.
	 */
	public static boolean isNotNullString(String str){
		if(str == "" || str == null || str.isEmpty() || (str.length() > 0 && str.contains("null"))){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Exact negation of isNotNullString; the two conditions must stay identical.
	 */
	public static boolean isNullString(String str){
		if(str == "" || str == null || str.isEmpty() || (str.length() > 0 && str.contains("null"))){
			return true;
		}else{
			return false;
		}
	}

	
	
}
