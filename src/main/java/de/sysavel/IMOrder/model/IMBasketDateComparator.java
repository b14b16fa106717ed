package de.sysavel.IMOrder.model;

import de.sysavel.IMOrder.entities.BasketPosition;
import de.sysavel.IMOrder.ui.helper.Utils;

import java.util.Comparator;
import java.util.Date;

/**
 * Class is used to sort baskets by date
 */
public class IMBasketDateComparator implements Comparator<BasketPosition> {

	private String lang;
	
	public IMBasketDateComparator(String plang) {
		this.lang = plang;
	}
	
	@Override
	public int compare(BasketPosition p1, BasketPosition p2) {
		// Newest first. The first 10 characters of each basket id are read as a date in lang, and
		// later dates sort ahead of earlier ones; ids without such a date sort last. Ids must have
		// at least 10 characters.
		Date d1 = Utils.strToDate(p1.getBasketId().substring(0,10),lang);
		Date d2 = Utils.strToDate(p2.getBasketId().substring(0,10),lang);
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
