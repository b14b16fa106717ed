package de.sysavel.IMOrder.model;

import java.util.ArrayList;

/**
 * Interface for returning fetch status to ui intended for ArrayList
 */
public interface IMFetchArrayDelegate {
	/**
	 * The list is a raw ArrayList; callers cast its elements themselves.
	 */
	void fetchSuccessWithArrayList(ArrayList fetchDataArray);
	void fetchFailed();
}
