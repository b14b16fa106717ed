package de.sysavel.IMOrder.model;

import de.sysavel.IMOrder.ui.helper.Utils;

import java.util.Comparator;
import java.util.Date;

public class IMBasketIdComparator implements Comparator<String> {

	private String lang;
	
	public IMBasketIdComparator(String lang) {
		this.lang = lang;
	}
	
	@Override
	public int compare(String s1, String s2) {
		// Same newest-first order on raw id strings. Each must have at least 10 characters, parsed
		// as a date in lang; ids without such a date sort last.
		Date d1 = Utils.strToDate(s1.substring(0,10),lang);
		Date d2 = Utils.strToDate(s2.substring(0,10),lang);
		if (d1 != null && d2 != null){
			long n1 = d1.getTime();
			long n2 = d2.getTime();
			if (n1 < n2)
				return 1;
			if (n1 == n2)
					return 0;				
		} 
		return d1 == null ? (d2 == null ? 0 : 1) : -1;
	}
}
