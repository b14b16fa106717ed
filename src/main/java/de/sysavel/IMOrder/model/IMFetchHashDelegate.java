package de.sysavel.IMOrder.model;

import java.util.HashMap;

/**
 * Interface for returning fetch status to ui intended for Hash
 */
public interface IMFetchHashDelegate {
	/**
	 * Success passes a string-to-string map; failure carries no detail.
	 */
	void fetchSuccessWithHash(HashMap<String,String> fetchDataHash);
	void fetchFailed();
}
