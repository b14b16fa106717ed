package de.sysavel.IMOrder.model;

/**
 * Interface for returning fetch status to ui for Order JSON
 */
public interface IMFetchJsonOrderDelegate {
	 /**
	  * The failure method has its own name, unlike the shared fetchFailed.
	  */
	 void fetchSuccessWithJsonOrder(OrderDetailsModel orderModel);
	 void fetchJsonOrderFailed();
}
