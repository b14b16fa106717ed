/*
 * Tests how sessions end: the logout buttons on two tabs, a session the test server expires, a
 * session older than an hour, and login with no network or during an outage. firstScreen selects a
 * tab and then asks that tab's ActivityGroup for its current activity. search() uses it to send a
 * product search, the server call through which an ended session is noticed. After the logout and
 * expiry cases, the tests expect a new login screen from awaitStarted, together with a logged-out
 * flag or the invalid-session toast.
 */
package de.sysavel.IMOrder.ui.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.OutageActivity;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.login.GlobalLoginActivity;
import de.sysavel.IMOrder.ui.login.LoginTestBase;
import de.sysavel.IMOrderGlobal.R;

/** A24: logout, expired sessions, no network, outage. */
public class SessionTest extends LoginTestBase {

	/**
	 * The tab's local activity is an ActivityGroup whose own manager holds the screen actually
	 * shown, so two lookups are needed. Selecting the tab first makes sure its group exists before
	 * the lookup.
	 */
	private static Activity firstScreen(IMMobileTabActivity tabs, String tab) {
		tabs.getTabHost().setCurrentTabByTag(tab);
		return ((ActivityGroup) tabs.getLocalActivityManager().getActivity(tab)).getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void logoutButtons() {
		IMMobileTabActivity tabs = login("Switzerland", "demo.ch");
		Activity tracking = firstScreen(tabs, "tab1");
		tracking.findViewById(R.id.btnlogout).performClick();
		Intent back = awaitStarted(tracking, GlobalLoginActivity.class);
		assertEquals("logout", back.getStringExtra("logout"));
		assertFalse(IMApplication.sharedInstance().isUserlogin());

		// The first logout ended the session, so a new login is needed before the search tab's
		// button can be checked on its own.
		tabs = login("Switzerland", "demo.ch");
		Activity search = firstScreen(tabs, "tab2");
		search.findViewById(R.id.btnlogout).performClick();
		awaitStarted(search, GlobalLoginActivity.class);
		assertFalse(IMApplication.sharedInstance().isUserlogin());
	}

	/** Searches "notebook" on the search tab: a call to the server. */
	private static Activity search(IMMobileTabActivity tabs) {
		Activity search = firstScreen(tabs, "tab2");
		((EditText) search.findViewById(R.id.suchfeld)).setText("notebook");
		search.findViewById(R.id.SearchButton).performClick();
		return search;
	}

	@Test
	public void legacySessionEndedByTheServerGoesBackToLogin() {
		IMMobileTabActivity tabs = login("Germany", "demo.de");
		// Once the server has dropped the session, the search that follows must lead back to login
		// with the invalid-session message.
		server.expireSessions();
		Activity search = search(tabs);
		Intent back = awaitStarted(search, GlobalLoginActivity.class);
		assertEquals(search.getString(R.string.message_network_invalidsession), ShadowToast.getTextOfLatestToast());

		// the login screen it opens logs in again
		launcher = Robolectric.buildActivity(GlobalLoginActivity.class, back).setup();
		assertTrue(texts(launcher.get()).contains("Germany"));
		awaitStarted(submit("demo.de", PASSWORD), IMMobileTabActivity.class);
		assertEquals(2, server.log().stream().filter(l -> l.equals("login ok for demo.de (DE)")).count());
	}

	@Test
	public void endeavourSessionEndsAnHourAfterLogin() {
		IMMobileTabActivity tabs = login("Switzerland", "demo.ch");
		// The first search falls within the hour, so it must reach the server with status 200 and
		// start no login screen.
		search(tabs);
		waitFor(() -> server.log().contains("GET /GetProductSearch -> 200"));
		assertNull(nextStarted(launcher.get(), GlobalLoginActivity.class));
		// Moving the login time back 3,601,000 ms, one second past an hour, makes the next search
		// lead back to login.
		IMService.sharedInstance().getUser().setLoginTimestamp(System.currentTimeMillis() - 3_601_000L);
		Activity search = search(tabs);
		awaitStarted(search, GlobalLoginActivity.class);
		assertEquals(search.getString(R.string.message_network_invalidsession), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noNetworkAndOutage() {
		GlobalLoginActivity login = launch();
		pickCountry("Switzerland");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marking every network the shadow reports as disconnected must stop the login before any
		// DoLogin request reaches the log.
		for (NetworkInfo network : cm.getAllNetworkInfo())
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		submit("demo.ch", PASSWORD);
		assertEquals(login.getString(R.string.message_network_notavailable), ShadowToast.getTextOfLatestToast());
		assertFalse(server.log().toString().contains("DoLogin"));
		// The networks are reconnected so the outage part of the test can reach the server.
		for (NetworkInfo network : cm.getAllNetworkInfo())
			shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);

		// The outage text holds HTML; only its plain words are checked in the outage screen's
		// WebView data.
		server.setOutage("Back at <b>6 pm</b>");
		submit("demo.ch", PASSWORD);
		OutageActivity outage = Robolectric.buildActivity(OutageActivity.class, awaitStarted(login, OutageActivity.class)).setup().get();
		assertTrue(texts(outage).contains("Maintenance"));
		assertTrue(shadowOf((WebView) outage.findViewById(R.id.webview_service_outage)).getLastLoadDataWithBaseURL().data.contains("6 pm"));
		assertFalse(IMApplication.sharedInstance().isUserlogin());

		// The outage is cleared before going back, so the login screen opened from the outage
		// screen sets up normally.
		server.setOutage(null);
		outage.findViewById(R.id.btn_back_to_login).performClick();
		assertTrue(outage.isFinishing());
		Robolectric.buildActivity(GlobalLoginActivity.class, awaitStarted(outage, GlobalLoginActivity.class)).setup();
	}
}
