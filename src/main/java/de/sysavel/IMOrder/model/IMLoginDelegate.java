/*
 * Login callbacks: success, second factor required, failure with a message, and dialog dismissal.
 */
package de.sysavel.IMOrder.model;

import de.sysavel.IMOrder.common.IMConstants;

public interface IMLoginDelegate {
	void loginSuccess();
	void login_2FA_Required(IMConstants.Response_2FA Response_2FA);
	void loginFailed(String errorMsg);
	void dismissdialog();
}
