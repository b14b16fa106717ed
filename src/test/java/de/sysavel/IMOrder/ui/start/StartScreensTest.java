/*
 * Covers the screens around login: the info pages opened from the login screen, the app tour
 * prompt shown for Canada, and the tab bar built from the country's functions and the user's
 * rights. Robolectric does not launch activities that another activity starts. Each started intent
 * is therefore taken with awaitStarted or nextStarted and then built with
 * Robolectric.buildActivity. The tour's timed page turn is moved forward by idling the main looper
 * for set durations.
 */
package de.sysavel.IMOrder.ui.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TabWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.google.zxing.client.android.CaptureActivity;

import de.sysavel.AppTour.InfiniteViewPager;
import de.sysavel.AppTour.InfinitePagerAdapter;
import de.sysavel.AppTour.NewAppTour;
import de.sysavel.AppTour.NewAppTourIntroActivity;
import de.sysavel.IMOrder.ui.basket.GlobalBasketActivity;
import de.sysavel.IMOrder.ui.login.GlobalLoginActivity;
import de.sysavel.IMOrder.ui.login.LoginTestBase;
import de.sysavel.IMOrder.ui.search.ProductListActivity;
import de.sysavel.IMOrder.ui.tracking.GlobalTrackingOrdersActivity;
import de.sysavel.IMOrderGlobal.R;

/** A7 info pages, A8 app tour, A9 tabs. */
public class StartScreensTest extends LoginTestBase {

	@Test
	public void conditionsOfUseAndContactPages() {
		GlobalLoginActivity login = launch();
		// The country must be picked first, because both info URLs carry its code and language as
		// the CCD and LANG parameters.
		pickCountry("Switzerland");

		login.findViewById(R.id.btncoditionofuseenable).performClick();
		// Both buttons open InfoActivity. Each started intent is built into its own activity so
		// the URL loaded into its WebView can be checked.
		InfoActivity rights = Robolectric.buildActivity(InfoActivity.class, awaitStarted(login, InfoActivity.class)).setup().get();
		assertTrue(texts(rights).contains("Conditions of use"));
		assertEquals("http://www.shop-portal.example/public/app/index.php?CCD=CH&LANG=en",
				shadowOf((WebView) rights.findViewById(R.id.infowebview)).getLastLoadedUrl());

		login.findViewById(R.id.btncontactusenable).performClick();
		InfoActivity contact = Robolectric.buildActivity(InfoActivity.class, awaitStarted(login, InfoActivity.class)).setup().get();
		assertTrue(texts(contact).contains("Contact"));
		assertEquals("http://www.shop-portal.example/public/app/kontakt.php?CCD=CH&LANG=en",
				shadowOf((WebView) contact.findViewById(R.id.infowebview)).getLastLoadedUrl());
		contact.onBackPressed();
		// Back finishes the info screen instead of opening another one.
		assertTrue(contact.isFinishing());
	}

	@Test
	public void appTourForCanada() {
		GlobalLoginActivity login = launch();
		pickCountry("Canada");
		// on the first run, one choice of Canada opens one prompt, and coming back opens none
		android.content.Intent first = nextStarted(login, NewAppTour.class);
		assertNotNull(first);
		// nextStarted takes the intent off the queue, so a second call returns null when only one
		// prompt was started.
		assertNull(nextStarted(login, NewAppTour.class));
		// Running the launcher through pause, stop, restart, start and resume stands for coming
		// back to the login screen; it must not start a second prompt.
		launcher.pause().stop().restart().start().resume();
		assertNull(nextStarted(login, NewAppTour.class));
		NewAppTour prompt = Robolectric.buildActivity(NewAppTour.class, first).setup().get();
		assertTrue(texts(prompt).contains(prompt.getString(R.string.new_apptour_tour)));

		prompt.findViewById(R.id.btn_install).performClick();
		// Only the data string of the started intent is checked. The store page is not built as an
		// activity.
		assertEquals("https://play.google.com/store/apps/details?id=com.sysavel.imonline",
				shadowOf(prompt).getNextStartedActivity().getDataString());

		prompt.findViewById(R.id.btn_new_tour).performClick();
		assertTrue(prompt.isFinishing());
		ActivityController<NewAppTourIntroActivity> tourScreen = Robolectric.buildActivity(NewAppTourIntroActivity.class,
				awaitStarted(prompt, NewAppTourIntroActivity.class)).setup();
		NewAppTourIntroActivity tour = tourScreen.get();
		InfiniteViewPager pager = (InfiniteViewPager) tour.findViewById(R.id.infinite_pager);
		// getRealCount is the number of distinct pages behind the endless adapter, while
		// getCurrentItem is a position in its larger virtual range.
		assertEquals(6, ((InfinitePagerAdapter) pager.getAdapter()).getRealCount());
		int page = pager.getCurrentItem();
		// Three seconds of looper time must advance the pager by exactly one position, from page
		// to page + 1.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals(page + 1, pager.getCurrentItem());

		tour.findViewById(R.id.cancel_image).performClick();
		assertTrue(tour.isFinishing());
		// the closed tour turns its pages no more
		tourScreen.pause().stop().destroy();
		page = pager.getCurrentItem();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals(page, pager.getCurrentItem());
	}

	@Test
	public void tabsFollowTheRights() {
		IMMobileTabActivity tabs = login("Switzerland", "demo.ch");
		TabWidget widget = tabs.getTabWidget();
		assertEquals(4, widget.getTabCount());
		String[] labels = { "Orders", "Product search", "Cart", "Scanner" };
		Class<?>[] first = { GlobalTrackingOrdersActivity.class, ProductListActivity.class, GlobalBasketActivity.class, CaptureActivity.class };
		// The tags tab1 to tab4 follow the order of labels and first. Each tab must show its
		// expected first screen and be marked selected once chosen.
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], texts(widget.getChildTabViewAt(i)).trim());
			tabs.getTabHost().setCurrentTabByTag("tab" + (i + 1));
			ActivityGroup group = (ActivityGroup) tabs.getLocalActivityManager().getActivity("tab" + (i + 1));
			assertEquals(first[i], group.getLocalActivityManager().getCurrentActivity().getClass());
			assertTrue(widget.getChildTabViewAt(i).isSelected());
		}
		// without product search, the country's first function still gets its tab
		de.sysavel.IMOrder.common.IMApplication.sharedInstance().getCountry().getFunctions().removeIf(f -> f.getGroupName().equals("PRODUCTSEARCH"));
		TabWidget withoutSearch = Robolectric.buildActivity(IMMobileTabActivity.class, new Intent()).setup().get().getTabWidget();
		assertEquals(3, withoutSearch.getTabCount());
		assertEquals("Cart", texts(withoutSearch.getChildTabViewAt(1)).trim());
	}

	@Test
	public void noTrackingTabWithoutTheTrackingRight() {
		IMMobileTabActivity tabs = login("Switzerland", "notrack.ch");
		// With this user the Orders tab is missing, so the tab count drops to three and Product
		// search comes first.
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertEquals("Product search", texts(tabs.getTabWidget().getChildTabViewAt(0)).trim());
	}
}
