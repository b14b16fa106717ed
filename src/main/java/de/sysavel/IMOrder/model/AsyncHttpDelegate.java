/*
 * Receives AsyncHttpClient's outcome: the response body, or the exception that failed the request.
 */
package de.sysavel.IMOrder.model;

public interface AsyncHttpDelegate {
	void responseReceived(String sResponse); 
	void requestFailed(Exception e);
	
}
