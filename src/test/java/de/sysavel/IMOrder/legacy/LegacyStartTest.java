package de.sysavel.IMOrder.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.ui.checkout.GlobalCarrierCodeActivity;
import de.sysavel.IMOrder.ui.product.ProductDetailsActivity;
import de.sysavel.IMOrder.ui.checkout.GlobalCheckoutStartActivity;
import de.sysavel.IMOrder.ui.search.ProductListActivity;
import de.sysavel.IMOrder.ui.search.ProductSearchTest;
import de.sysavel.IMOrder.ui.tracking.GlobalTrackingActivity;
import de.sysavel.IMOrder.ui.tracking.TrackingGroup;
import de.sysavel.IMOrder.ui.basket.BasketGroup;
import de.sysavel.IMOrder.ui.search.SearchGroup;
import de.sysavel.IMOrder.ui.start.InfoActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.zxing.client.android.CaptureActivity;

import de.sysavel.IMOrder.AppTestBase;
import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.login.LoginActivity;
import de.sysavel.IMOrder.ui.start.StartActivity;
import de.sysavel.IMOrderGlobal.R;

/** The legacy start screen (B4) and the environment-D login; other legacy tests log in through it. */
public class LegacyStartTest extends AppTestBase {

	/** Waits for the branch codes, then picks the first country and branch as a user touching the spinners does, BR first. */
	static void fillBranch(LoginActivity login) {
		Spinner land = (Spinner) login.findViewById(R.id.land), br = (Spinner) login.findViewById(R.id.br);
		waitFor(() -> land.getSelectedItem() != null);
		for (Spinner spinner : new Spinner[] { br, land, br }) {
			spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			spinner.setSelection(0);
		}
		assertEquals("AT", land.getSelectedItem().toString());
	}

	/** Opens the start screen, picks Austria (environment D) and logs in through LoginActivity. */
	static ActivityController<StartActivity> legacyLogin(String user) {
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, new Intent()).setup();
		chooseCountry(start.get(), R.id.CountrySelectionButton, "Austria (classic)");
		start.pause().stop().restart().start().resume();
		start.get().findViewById(R.id.LoginButton).performClick();
		Intent next = nextStarted(start.get(), LoginActivity.class);
		assertNotNull("the start screen opens LoginActivity for environment D", next);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		fillBranch(login);
		// the D form shows its own controls, not the launcher's
		for (int id : new int[] { R.id.land, R.id.br, R.id.kundennr, R.id.btnLogin })
			assertTrue(login.findViewById(id).isShown());
		for (int id : new int[] { R.id.countrySelectionButton, R.id.LoginButton, R.id.LoginButtonDisabled, R.id.btncontactusdisable })
			assertFalse(login.findViewById(id).isShown());
		((EditText) login.findViewById(R.id.kundennr)).setText("459998");
		((EditText) login.findViewById(R.id.userid)).setText(user);
		((EditText) login.findViewById(R.id.passwort)).setText(PASSWORD);
		((Button) login.findViewById(R.id.btnLogin)).performClick();
		waitFor(login::isFinishing);
		start.pause().stop().restart().start().resume();
		return start;
	}

	@Test
	public void startScreenLogsInAndShowsTheMenuByRights() {
		ActivityController<StartActivity> start = legacyLogin("001");
		StartActivity activity = start.get();
		assertTrue(IMApplication.sharedInstance().isUserlogin());
		assertEquals(View.GONE, activity.findViewById(R.id.CountrySelectionButton).getVisibility());
		String shown = texts(activity);
		for (int label : new int[] { R.string.startMenu_search, R.string.startMenu_basket, R.string.startMenu_tracking })
			assertTrue(shown, shown.contains(activity.getString(label)));
		// product search is enabled once the vendor groups are loaded; search and basket open in their groups
		waitFor(() -> activity.findViewById(R.id.StartMenuButton_1).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.StartMenuButton_1).performClick();
		assertNotNull(nextStarted(activity, SearchGroup.class));
		activity.findViewById(R.id.StartMenuButton_2).performClick();
		assertNotNull(nextStarted(activity, BasketGroup.class));
		// the advert banner shows the first advert's SKU and searches for it
		TextView advertSku = (TextView) activity.findViewById(R.id.AdImageSwitcherId);
		waitFor(() -> advertSku.getText().length() > 0);
		activity.findViewById(R.id.AdImageSwitcher).performClick();
		Intent search = nextStarted(activity, SearchGroup.class);
		assertEquals(advertSku.getText().toString(), search.getStringExtra("sku"));
		assertEquals("SearchGroup", search.getStringExtra("tabbargroupname"));
		// the info view: imprint header, version, conditions of use
		activity.findViewById(R.id.InfoIconTop).performClick();
		assertEquals(activity.getString(R.string.headerTitleImprint), ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.Start_info_version)).getText().toString().startsWith(activity.getString(R.string.start_info_version)));
		activity.findViewById(R.id.RightsInfoRow).performClick();
		assertEquals("rights", nextStarted(activity, InfoActivity.class).getStringExtra("link"));
		// a closed start screen turns its adverts no more
		start.pause().stop().destroy();
		String lastSku = advertSku.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(lastSku, advertSku.getText().toString());
	}

	/** The D menu's screens run in their groups: search, details and add, the basket and its checkout, a tracking group's orders, the banner's product. */
	@Test
	public void menuRunsSearchBasketCheckoutAndTrackingInTheirGroups() {
		StartActivity activity = legacyLogin("001").get();
		waitFor(() -> activity.findViewById(R.id.StartMenuButton_1).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.StartMenuButton_1).performClick();
		String sku = addFirstSsdResult(activity);

		activity.findViewById(R.id.StartMenuButton_2).performClick();
		orderFromBasketGroup(activity, sku);
		Activity checkout = current(BasketGroup.group);
		waitFor(() -> ((TextView) checkout.findViewById(R.id.CheckoutName1)).length() > 0);
		((View) checkout.findViewById(R.id.carrierCode).getParent()).performClick();
		waitFor(() -> current(BasketGroup.group) instanceof GlobalCarrierCodeActivity);
		ListView carriers = (ListView) current(BasketGroup.group).findViewById(R.id.lvglobalcarriercode);
		waitFor(() -> carriers.getAdapter().getCount() > 0);
		carriers.performItemClick(carriers.getAdapter().getView(0, null, carriers), 0, 0);
		// a failed position check and an order the server refuses (a PO used before) leave the order button for another try
		server.setOutage("Maintenance");
		orderAndWaitForButton(checkout, R.string.message_order_checkout_error);
		server.setOutage(null);
		((EditText) checkout.findViewById(R.id.CheckoutOrderNumber)).setText("AT-101");
		orderAndWaitForButton(checkout, R.string.message_order_error);
		((EditText) checkout.findViewById(R.id.CheckoutOrderNumber)).setText("AT-300");
		checkout.findViewById(R.id.BtnCheckoutOrder).performClick();
		waitFor(() -> server.log().contains("order 8000001 placed by 001 (1 lines, PO AT-300) end customer PO , carrier 01,"
				+ " complete shipment Y, to Alpen EDV KG, Ringstrasse 7, 1010 Wien"));

		activity.findViewById(R.id.StartMenuButton_3).performClick();
		GlobalTrackingActivity tracking = Robolectric.buildActivity(GlobalTrackingActivity.class, nextStarted(activity, GlobalTrackingActivity.class)).setup().get();
		ListView groups = (ListView) tracking.findViewById(R.id.lvtracking);
		waitFor(() -> groups.getCount() > 0);
		groups.performItemClick(null, 0, 0);
		openGroup(tracking, TrackingGroup.class);
		waitFor(() -> texts(TrackingGroup.group).contains("7600001") && texts(TrackingGroup.group).contains("7600002"));

		// the banner searches its SKU in the search group, and its product opens there
		String advertSku = ((TextView) activity.findViewById(R.id.AdImageSwitcherId)).getText().toString();
		activity.findViewById(R.id.AdImageSwitcher).performClick();
		bannerProductOpens(activity, advertSku);
	}

	/** Presses the checkout's Order, waits for the button to come back and checks the message shown. */
	static void orderAndWaitForButton(Activity checkout, int message) {
		checkout.findViewById(R.id.BtnCheckoutOrder).performClick();
		waitFor(() -> checkout.findViewById(R.id.BtnCheckoutOrder).getVisibility() == View.VISIBLE);
		assertEquals(checkout.getString(message), ShadowToast.getTextOfLatestToast());
	}

	/** In the search group the screen started: searches "ssd" (9 rows), adds the first product from its details and returns its SKU. */
	static String addFirstSsdResult(Activity from) {
		ListView list = ProductSearchTest.search((ProductListActivity) openGroup(from, SearchGroup.class), "ssd", 9);
		assertEquals(9, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		String sku = ((Product) list.getAdapter().getItem(0)).getSku();
		current(SearchGroup.group).findViewById(R.id.productAddButton).performClick();
		waitFor(() -> from.getString(R.string.message_basket_saved).equals(ShadowToast.getTextOfLatestToast()));
		return sku;
	}

	/** In the basket group the screen started: waits for the product, then its Order opens the checkout. */
	static void orderFromBasketGroup(Activity from, String sku) {
		openGroup(from, BasketGroup.class);
		waitFor(() -> texts(BasketGroup.group).contains(sku));
		current(BasketGroup.group).findViewById(R.id.BasketViewListOrderBtn).performClick();
		waitFor(() -> current(BasketGroup.group) instanceof GlobalCheckoutStartActivity);
	}

	/** In the search group a banner started: its SKU's product is listed, and a tap opens its details there. */
	static void bannerProductOpens(Activity from, String sku) {
		ListView banner = ((ProductListActivity) openGroup(from, SearchGroup.class)).getListView();
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
		banner.performItemClick(null, 0, 0);
		assertEquals(ProductDetailsActivity.class, current(SearchGroup.group).getClass());
		assertEquals(sku, ((Product) current(SearchGroup.group).getIntent().getSerializableExtra("product")).getSku());
	}

	/** On a device with a camera the start menu's Scanner lists the scanned code's product in the search group. */
	@Test
	public void startMenuScannerListsTheScannedProduct() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		StartActivity activity = legacyLogin("001").get();
		View scanner = activity.findViewById(R.id.StartMenuButton_4);
		assertEquals(Integer.valueOf(1004), scanner.getTag());
		scanner.performClick();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, nextStarted(activity, CaptureActivity.class)).setup().get();
		((EditText) capture.findViewById(android.R.id.edit)).setText("8806095123458");
		capture.findViewById(android.R.id.button1).performClick();
		assertTrue(capture.isFinishing());
		ListView list = ((ProductListActivity) openGroup(capture, SearchGroup.class)).getListView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Samsung S24C310 24 inch monitor"));
	}

	/** Opens the group of that class the given screen started and returns its current screen; fails if it started none. */
	static Activity openGroup(Activity from, Class<? extends android.app.ActivityGroup> type) {
		Intent intent = nextStarted(from, type);
		assertNotNull(type.getSimpleName() + " is started", intent);
		return current(Robolectric.buildActivity(type, intent).setup().get());
	}

	static Activity current(android.app.ActivityGroup group) {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void loginActivityRefusesALockedUserAndOpensTheInfoView() {
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, new Intent()).setup();
		// the search key opens no login before a country is chosen, and the login after it
		assertTrue(start.get().onSearchRequested());
		chooseCountry(start.get(), R.id.CountrySelectionButton, "Austria (classic)");
		start.pause().stop().restart().start().resume();
		start.get().onSearchRequested();
		// the branch codes are refused: a BR touch and Log in work without them
		server.setOutage("Maintenance");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(start.get(), LoginActivity.class)).setup().get();
		login.findViewById(R.id.br).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		server.setOutage(null);
		((EditText) login.findViewById(R.id.userid)).setText("002");
		((EditText) login.findViewById(R.id.passwort)).setText(PASSWORD);
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
		assertEquals(login.getString(R.string.textLoginLocked), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(login.isFinishing());
		// the options menu's info entry opens the start screen on its info view
		shadow(login).clickMenuItem(R.id.menu_start_info);
		StartActivity info = Robolectric.buildActivity(StartActivity.class, nextStarted(login, StartActivity.class)).setup().get();
		assertEquals(info.getString(R.string.headerTitleImprint), ((TextView) info.findViewById(R.id.header_title)).getText().toString());
	}
}
