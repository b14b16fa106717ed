/*
 * Covers country choice, login in the E and L environments, the refusal of US vendor accounts and
 * the login form's messages, using the launch, pickCountry, submit and login helpers of the base
 * classes. Each login test reads the test server's log to see which requests were made and how the
 * server answered. Two tests feed raw replies to ResponseParser directly.
 */
package de.sysavel.IMOrder.ui.login;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.entities.IMFunctionList;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.model.ResponseParser;
import de.sysavel.IMOrder.ui.start.IMMobileTabActivity;
import de.sysavel.IMOrderGlobal.R;

/** A1-A4, A6: country, login in each environment and the login's messages. */
public class LoginTest extends LoginTestBase {

	@Test
	public void choosingACountryLoadsItsRightsAndEnablesLogin() {
		GlobalLoginActivity login = launch();
		// Without a country the login stays disabled and the terms-of-use button is not enabled.
		assertEquals(View.VISIBLE, login.findViewById(R.id.LoginButtonDisabled).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.LoginButton).getVisibility());
		assertFalse(login.findViewById(R.id.btncoditionofusedisable).isEnabled());

		pickCountry("Germany");

		assertEquals("Germany", ((Button) login.findViewById(R.id.countrySelectionButton)).getText().toString());
		assertEquals(View.VISIBLE, login.findViewById(R.id.LoginButton).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.LoginButtonDisabled).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.btncoditionofuseenable).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.btncontactusenable).getVisibility());
		// Picking Germany loads its data: environment type L, the euro currency and its function
		// groups.
		assertEquals("L", IMApplication.sharedInstance().getCountry().getEnvironmentType());
		assertEquals("€", IMService.sharedInstance().getUser().getCurrency());
		StringBuilder groups = new StringBuilder();
		for (IMFunctionList f : IMApplication.sharedInstance().getCountry().getFunctions())
			groups.append(f.getGroupName()).append(' ');
		// The group names are joined with spaces so one string can be searched for both
		// PRODUCTSEARCH and SCANNER.
		assertTrue(groups.toString(), groups.toString().contains("PRODUCTSEARCH") && groups.toString().contains("SCANNER"));
	}

	@Test
	public void loginEnvironmentE() {
		IMMobileTabActivity tabs = login("Switzerland", "demo.ch");
		assertTrue(server.log().toString(), server.log().contains("login ok for demo.ch (CH)"));
		assertTrue(server.log().contains("GET /ReadLocalSettingsList -> 200"));
		assertTrue(server.log().contains("GET /GetBasketList -> 200"));
		assertTrue(IMApplication.sharedInstance().isUserlogin());
		assertTrue(IMService.sharedInstance().getUser().isCanOrder());
		// The Swiss user gets four tabs; the US user below gets three.
		assertEquals(4, tabs.getTabWidget().getTabCount());
	}

	@Test
	public void loginEnvironmentL() {
		login("Germany", "demo.de");
		String log = server.log().toString();
		// In the L environment a session is created before the login succeeds.
		assertTrue(log, log.indexOf("/CreateSession") < log.indexOf("login ok for demo.de (DE)"));
		assertTrue(log, log.contains("GET /ReadLocalSettingsList -> 200"));
		assertTrue(IMService.sharedInstance().getUser().isCanAccessTracking());
		// remembered for the next start
		assertEquals("demo.de", launcher.get().getSharedPreferences(GlobalLoginActivity.PREFERENCE_FILE, 0)
				.getString(GlobalLoginActivity.USERID_PREFERENCE_KEY, null));
	}

	@Test
	public void loginUSRefusesVendorAccounts() {
		launch();
		pickCountry("United States");
		// A vendor account is refused with a dialog and no tab activity starts; the same form then
		// logs in a normal US user.
		GlobalLoginActivity login = submit("vendor.us", PASSWORD);
		assertEquals(login.getString(R.string.textGlobalLoginFailVendor), awaitDialog());
		assertNull(nextStarted(login, IMMobileTabActivity.class));
		assertFalse(IMApplication.sharedInstance().isUserlogin());

		submit("demo.us", PASSWORD);
		IMMobileTabActivity tabs = Robolectric.buildActivity(IMMobileTabActivity.class,
				awaitStarted(login, IMMobileTabActivity.class)).setup().get();
		assertTrue(IMApplication.sharedInstance().isUserlogin());
		assertEquals(3, tabs.getTabWidget().getTabCount());
	}

	@Test
	public void loginMessages() {
		launch();
		pickCountry("Switzerland");
		GlobalLoginActivity login = submit("", "");
		String empty = login.getString(R.string.textLoginUsernamePasswordEmpty);
		assertEquals(empty, ShadowToast.getTextOfLatestToast());
		// Resetting the toasts makes each check see the toast of its own submit, not an earlier
		// one.
		ShadowToast.reset();
		submit("demo.ch", "");
		assertEquals(empty, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		submit("", PASSWORD);
		assertEquals(empty, ShadowToast.getTextOfLatestToast());
		// Empty user id or password never reaches the server's login call.
		assertFalse(server.log().toString().contains("DoLogin"));

		submit("demo.ch", "wrong");
		assertEquals(login.getString(R.string.textGlobalLoginFail), awaitDialog());
		assertTrue(server.log().contains("login failed for demo.ch (CH)"));

		submit("locked.ch", PASSWORD);
		// A locked user shows the same dialog as a wrong password, although the server answers the
		// login itself as successful and only marks the user as locked.
		assertEquals(login.getString(R.string.textGlobalLoginFail), awaitDialog());
		assertTrue(server.log().contains("login ok for locked.ch (CH), user is locked"));
		assertNull(nextStarted(login, IMMobileTabActivity.class));
		assertFalse(IMApplication.sharedInstance().isUserlogin());
	}

	@Test
	public void shortCountryRowsAndRepliesWithoutStatusAreRead() {
		// a country row that stops before its separators takes the fixed ones
		assertEquals("L", new ResponseParser("DE;Germany;de;EUR;L;€;.\n").countries().get(0).getEnvironmentType());
		// a reply without TIER_I_STATUS is a failure, not an outage
		assertFalse(new ResponseParser("TierI_Status=\"ERROR\"\n").isServiceUnreachable());
	}
}
