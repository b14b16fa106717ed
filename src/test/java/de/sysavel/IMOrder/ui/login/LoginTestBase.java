package de.sysavel.IMOrder.ui.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.shadows.ShadowAlertDialog;

import de.sysavel.IMOrder.AppTestBase;
import de.sysavel.IMOrderGlobal.R;

/** Helpers of the login tests: the form, the error dialog. */
public abstract class LoginTestBase extends AppTestBase {

	/** Types the user id and password into the launcher's form and presses Log in. */
	protected GlobalLoginActivity submit(String user, String password) {
		GlobalLoginActivity login = launcher.get();
		((EditText) login.findViewById(R.id.userid)).setText(user);
		((EditText) login.findViewById(R.id.passwort)).setText(password);
		login.findViewById(R.id.LoginButton).performClick();
		return login;
	}

	/** Waits for the next activity of that class the given one starts. */
	protected static Intent awaitStarted(android.app.Activity from, Class<?> type) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(from, type)) != null);
		return next[0];
	}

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
