/*
 * Tests the two-factor code screen that the login opens for twofa.ch. The device id is set before
 * each test, askForCode gets the code screen from the login, and the mailed codes are read from
 * the server's log lines. The tests cover a correct code with a remembered device, resending,
 * expiry and the limit on wrong attempts.
 */
package de.sysavel.IMOrder.ui.login;

import static org.junit.Assert.*;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.sysavel.IMOrder.ui.start.IMMobileTabActivity;
import de.sysavel.IMOrderGlobal.R;

/** A5: the two-factor code screen. */
public class TwoFactorTest extends LoginTestBase {

	@Before
	public void deviceId() {
		// Every test runs with the same device id, "device-1".
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
	}

	/** Logs twofa.ch in from the launcher and opens the code screen the login starts. */
	private TwoFactorAuthActivity askForCode() {
		launch();
		pickCountry("Switzerland");
		Intent next = awaitStarted(submit("twofa.ch", PASSWORD), TwoFactorAuthActivity.class);
		// The login passes VALIDATE_2FA to the code screen in its intent.
		assertEquals("VALIDATE_2FA", next.getStringExtra("Response_2FA"));
		return Robolectric.buildActivity(TwoFactorAuthActivity.class, next).setup().get();
	}

	/** The last code the server mailed. */
	private String mailedCode(int codesSoFar) {
		// Waits until at least codesSoFar codes are logged, then returns the newest; for example,
		// after one resend, mailedCode(2) waits for the second mail.
		waitFor(() -> codes().size() >= codesSoFar);
		List<String> codes = codes();
		return codes.get(codes.size() - 1);
	}

	private List<String> codes() {
		List<String> codes = new java.util.ArrayList<>();
		for (String line : server.log())
			if (line.startsWith("2FA code for twofa.ch: "))
				codes.add(line.substring(line.length() - 6));
		return codes;
	}

	private void enter(TwoFactorAuthActivity screen, String code, boolean remember) {
		((EditText) screen.findViewById(R.id.edtxt_authcode)).setText(code);
		((CheckBox) screen.findViewById(R.id.checkbox_2FA)).setChecked(remember);
		screen.findViewById(R.id.btn_auth_enabled).performClick();
	}

	@Test
	public void codeFromTheMailLogsInAndTheDeviceIsRemembered() {
		TwoFactorAuthActivity screen = askForCode();
		String code = mailedCode(1);
		assertTrue(texts(screen).contains(screen.getString(R.string.twofa_remember_device)));

		// A five-digit code is refused on the screen with a toast.
		enter(screen, "12345", true);
		assertEquals("Please enter valid Authorization Code!!!", ShadowToast.getTextOfLatestToast());

		enter(screen, code, true);
		// Building the tab activity from the started intent completes the login, after which the
		// server has saved the device.
		Robolectric.buildActivity(IMMobileTabActivity.class, awaitStarted(screen, IMMobileTabActivity.class)).setup();
		assertTrue(server.log().contains("2FA device saved for twofa.ch"));

		// the remembered device logs in without a code
		launcher.pause().stop().restart().start().resume();
		GlobalLoginActivity login = submit("twofa.ch", PASSWORD);
		awaitStarted(login, IMMobileTabActivity.class);
		assertEquals(1, codes().size());
	}

	@Test
	public void resendExpiredCodeAndAttemptLimit() {
		TwoFactorAuthActivity screen = askForCode();
		String first = mailedCode(1);

		screen.findViewById(R.id.txt_resend).performClick();
		String second = mailedCode(2);
		// A resend clears the code field.
		assertEquals("", ((EditText) screen.findViewById(R.id.edtxt_authcode)).getText().toString());

		// the resent code replaced the first one
		enter(screen, first, false);
		// Only the newest code is valid, so the first one fails and the form stays usable.
		assertEquals(screen.getString(R.string.msg_validationfail), awaitDialog());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_auth_enabled).getVisibility());

		// expired: only resending is offered
		server.setCodeLifetimeSeconds(0);
		enter(screen, second, false);
		assertEquals(screen.getString(R.string.msg_codeexpired), awaitDialog());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_auth_disabled).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_auth_enabled).getVisibility());
		assertFalse(screen.findViewById(R.id.edtxt_authcode).isEnabled());

		// a resend opens the form again; three wrong codes reach the limit
		server.setCodeLifetimeSeconds(600);
		screen.findViewById(R.id.txt_resend).performClick();
		String third = mailedCode(3);
		waitFor(() -> screen.findViewById(R.id.btn_auth_enabled).getVisibility() == View.VISIBLE);
		assertTrue(screen.findViewById(R.id.edtxt_authcode).isEnabled());
		// The wrong code is picked so that it never equals the real one.
		String wrong = third.equals("999999") ? "888888" : "999999";
		enter(screen, wrong, false);
		assertEquals(screen.getString(R.string.msg_validationfail), awaitDialog());
		enter(screen, wrong, false);
		assertEquals(screen.getString(R.string.msg_validationfail), awaitDialog());
		enter(screen, wrong, false);
		// The third wrong code after this resend reaches the limit, which disables the form, and
		// no tab activity starts.
		assertEquals(screen.getString(R.string.msg_limitexceeds), awaitDialog());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_auth_disabled).getVisibility());
		assertNull(nextStarted(screen, IMMobileTabActivity.class));
	}
}
