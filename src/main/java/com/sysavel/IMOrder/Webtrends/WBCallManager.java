/*
 * Static helpers that attach the logged-in user's id under WT.m_user, but only when the
 * application has a country with a non-empty id. The first four methods write it into the
 * application-wide custom data map from IMApplication. sendOnConversionEvent instead builds a new
 * map with transaction keys and adds the id there.
 */
package com.sysavel.IMOrder.Webtrends;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.model.IMService;

import java.util.HashMap;

public class WBCallManager {

	public static void SendOnScreenView(String id, String title, String category, HashMap m_lines,
			String sCategory) {
		
		String countryId;
		// A null country, or a null or empty country id, skips everything, even for a logged-in
		// user.
		if (IMApplication.sharedInstance().getCountry() != null) {

			countryId = IMApplication.sharedInstance().getCountry()
					.getCountryId();
			if (countryId != null && !"".equals(countryId)) {
				// The shared custom data is cast to HashMap, so the put replaces any earlier
				// WT.m_user value; getUser() must be non-null once a user is logged in.
				if (IMApplication.sharedInstance().isUserlogin()) {
					((HashMap) IMApplication.sharedInstance().getWtCustomData())
							.put("WT.m_user",
									IMService.sharedInstance().getUser()
											.getUserId());
				}
			}

		}

	}

	/**
	 * Same country and login checks, and the same WT.m_user write, as SendOnScreenView.
	 */
	public static void SendOnAdClick(String id, String title, String category,
			HashMap m_lines, String sCategory) {
		
		String countryId;
		if (IMApplication.sharedInstance().getCountry() != null) {

			countryId = IMApplication.sharedInstance().getCountry().getCountryId();
			if (countryId != null && !"".equals(countryId)) {
				if ((IMApplication.sharedInstance().isUserlogin())) {
					((HashMap) IMApplication.sharedInstance().getWtCustomData()).put("WT.m_user", IMService.sharedInstance().getUser().getUserId() );
				}
			}
		}

	}

	public static void sendOnAdImpression(
			String eventDescr, String adNames, HashMap m_lines) {
		
		
		String countryId;
		if (IMApplication.sharedInstance().getCountry() != null) {

			countryId = IMApplication.sharedInstance().getCountry().getCountryId();
			if (countryId != null && !"".equals(countryId)) {
				if ((IMApplication.sharedInstance().isUserlogin())) {
					((HashMap) IMApplication.sharedInstance().getWtCustomData()).put("WT.m_user", IMService.sharedInstance().getUser().getUserId());
				}
			}
		}

	}

	public static void sendOnSearchEvent(String s, HashMap m_lines) {
		
		String countryId;
		
		if (IMApplication.sharedInstance().getCountry() != null) {

			countryId = IMApplication.sharedInstance().getCountry().getCountryId();
			if (countryId != null && !"".equals(countryId)) {
				if ((IMApplication.sharedInstance().isUserlogin())) {
					((HashMap) IMApplication.sharedInstance().getWtCustomData()).put("WT.m_user", IMService.sharedInstance().getUser().getUserId());
				}
			}

		}
	}
	
   /**
    * Values are stored as given, without parsing; for example, revenue "12.50" and quantity "2" go
    * into the map as those strings.
    */
   public static void sendOnConversionEvent(String revenue, String quantity, String line) {
    	
		HashMap<Object, Object> m_lines = new HashMap<Object, Object>();

		m_lines.put("WT.tx_s", revenue);// revenue
		m_lines.put("WT.tx_u", quantity);// number of product 
		m_lines.put("WT.tx_e", "p");// p--> Purchase
		m_lines.put("WT.m_lines", line);
        
    	
		String countryId;
		if (IMApplication.sharedInstance().getCountry() != null) {

			countryId = IMApplication.sharedInstance().getCountry().getCountryId();
			if (countryId != null && !"".equals(countryId)) {
				if ((IMApplication.sharedInstance().isUserlogin())) {
					// Only here is the user id written to the local map rather than to the shared
					// custom data.
					m_lines.put("WT.m_user", IMService.sharedInstance()
							.getUser().getUserId());
				}

			}

		}

	}
	
	
}
