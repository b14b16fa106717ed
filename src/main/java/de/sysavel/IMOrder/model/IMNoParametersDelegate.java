/*
 * Success and failure callbacks for operations that return no data.
 */
package de.sysavel.IMOrder.model;

public interface IMNoParametersDelegate {
	void onSuccessIMNoParametersDelegate();
	void onFailureIMNoParametersDelegate();
}
