package de.sysavel.IMOrder.ui.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.robolectric.shadows.ShadowAlertDialog;

import de.sysavel.IMOrder.AppTestBase;

/** Helper of the login tests: the error dialog. */
public abstract class LoginTestBase extends AppTestBase {

	/** Waits for a new error dialog and returns its message. */
	protected static String awaitDialog() {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.dismiss();
		return message;
	}
}
