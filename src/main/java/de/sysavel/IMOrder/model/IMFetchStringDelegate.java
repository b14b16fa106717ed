package de.sysavel.IMOrder.model;

/**
 * Interface for returning fetch status to ui intended for String
 */
public interface IMFetchStringDelegate {
	/**
	 * fetchFailed matches the array and hash delegates, so one method serves all.
	 */
	void fetchSuccessWithString(String fetchDataString);
	void fetchFailed();
}
