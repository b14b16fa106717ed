package de.sysavel.IMOrder.ui.helper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and text helpers for basket ids and login fields. Basket ids start with their date as
 * dd.MM.yyyy (IMHelper.getCurrentDateStr).
 */
public class Utils {

	static final String BASKET_DATE_FORMAT = "dd.MM.yyyy";

	/**
	 * Width the user id is padded to with leading zeros; user ids have three digits
	 * (IMHelper.parseUserIdFromBasketID falls back to "000").
	 */
	static final int USERID_LENGTH = 3;

	/**
	 * Reads s as dd.MM.yyyy, so "12.03.2014" gives 12 March 2014. Returns null when s is null or
	 * is not such a date.
	 */
	public static Date strToDate(String s) {
		return strToDate(s, Locale.getDefault().getLanguage());
	}

	/**
	 * The same as strToDate(String), with the language code lang (e.g. "de") for the format's
	 * locale.
	 */
	public static Date strToDate(String s, String lang) {
		if (s == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(BASKET_DATE_FORMAT, lang != null ? new Locale(lang) : Locale.getDefault());
		format.setLenient(false);
		try {
			return format.parse(s.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The date in the device locale's medium style, e.g. "12.03.2014" in German or "Mar 12, 2014"
	 * in English. A null date gives "".
	 */
	public static String dateToLocaleFormattedStr(Date d) {
		if (d == null) {
			return "";
		}
		return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(d);
	}

	/**
	 * Pads the text with leading zeros to USERID_LENGTH characters, so "7" gives "007". Longer
	 * text, empty text and null are returned unchanged.
	 */
	public static String fillLeadingZeros(String s) {
		if (s == null || s.length() == 0) {
			return s;
		}
		StringBuffer result = new StringBuffer(s);
		while (result.length() < USERID_LENGTH) {
			result.insert(0, '0');
		}
		return result.toString();
	}

}
