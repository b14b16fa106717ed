/*
 * Shared keys for intent extras, and the numeric identifiers of the app's screens.
 */
package de.sysavel.IMOrder.entities;

public interface Constants {
	String TIER_I_ERRORMSG = "TIER_I_ERRORMESSAGE";
	int productList = 0;
	int product_details = 1;
	int basket_list = 2;
	int checkout = 3;
	int trackingList = 4;
	int orderDetails=5;
	String isOutage="isOutage";
	String OUTAGE_MSG="outage_message";

}
