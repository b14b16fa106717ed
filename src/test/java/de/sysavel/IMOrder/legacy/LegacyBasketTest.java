/*
 * End-to-end Robolectric tests drive the legacy basket screens against the test server from
 * AppTestBase: they log in through LegacyStartTest, put products in the basket through IMService,
 * then build activities one at a time, click their views and check what they show, what they start
 * and what the server logged. Each screen is built directly, so a click is checked by the intent
 * it started and the next screen is then built by hand; coming back to a screen is simulated by
 * taking its controller through pause, stop, restart, start and resume. The helpers find a row by
 * the SKU it shows and lay a window out so its list rows exist.
 */
package de.sysavel.IMOrder.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.sysavel.IMOrder.AppTestBase;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.model.IMAddProductToBasketDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.basket.BasketActivity;
import de.sysavel.IMOrder.ui.basket.BasketEditActivity;
import de.sysavel.IMOrder.ui.basket.BasketIDListActivity;
import de.sysavel.IMOrder.ui.checkout.CarrierCodeActivity;
import de.sysavel.IMOrder.ui.checkout.CheckoutStartActivity;
import de.sysavel.IMOrder.ui.supplies.SuppliesActivitySearch;
import de.sysavel.IMOrder.ui.checkout.ShippingAdressActivity;
import de.sysavel.IMOrder.ui.tracking.TrackingActivity;
import de.sysavel.IMOrderGlobal.R;

/** The legacy basket, basket ids, edit, checkout with carrier and address, legacy tracking. */
public class LegacyBasketTest extends AppTestBase {

	/**
	 * A list has no child rows until it is laid out, so the decor view is measured and laid out at
	 * a fixed 480 by 1600 before its texts are collected; callers that use getChildAt depend on
	 * this layout.
	 */
	static String shown(Activity a) {
		android.view.View d = a.getWindow().getDecorView();
		d.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1600, android.view.View.MeasureSpec.EXACTLY));
		d.layout(0, 0, 480, 1600);
		return texts(a);
	}

	@Test
	public void legacyBasketCheckoutAndTracking() {
		LegacyStartTest.legacyLogin("001");
		// Both products are added and confirmed by the service before any screen opens, so every
		// basket read below already finds them.
		addToBasket("3701008");
		addToBasket("3701013");

		// the basket: its basket line opens the basket ids; select all, back to the basket, which shows the position
		org.robolectric.android.controller.ActivityController<BasketActivity> basketController = Robolectric.buildActivity(BasketActivity.class, new Intent()).setup();
		BasketActivity basket = basketController.get();
		// Clicking the basket line is only meaningful once the service holds basket ids, so the
		// test waits for them first.
		waitFor(() -> IMService.sharedInstance().getBasketIds() != null && !IMService.sharedInstance().getBasketIds().isEmpty());
		basket.findViewById(R.id.basketID).performClick();
		// The id list is built from the intent the click started, so it gets whatever extras the
		// basket passed.
		BasketIDListActivity ids = Robolectric.buildActivity(BasketIDListActivity.class, nextStarted(basket, BasketIDListActivity.class)).setup().get();
		ListView idList = (ListView) ids.findViewById(R.id.lvbasketid);
		assertTrue(idList.getAdapter().getCount() > 0);
		// a basket id row shows its date, user id and user name
		shown(ids);
		android.view.View idRow = idList.getChildAt(0);
		assertEquals("001", ((android.widget.TextView) idRow.findViewById(R.id.basketUserID)).getText().toString());
		assertEquals("Franz Huber", ((android.widget.TextView) idRow.findViewById(R.id.basketUserName)).getText().toString());
		assertFalse(((android.widget.TextView) idRow.findViewById(R.id.basketIdDate)).getText().toString().isEmpty());
		ids.findViewById(R.id.BasketWrapperSelect).performClick();
		// a row ticked off after select all stays off when it is drawn again
		shown(ids);
		((android.widget.CheckBox) idList.getChildAt(0).findViewById(R.id.toggleBasketIdChange)).performClick();
		// Asking the adapter for row 0 again redraws it; the id ticked off must still be missing
		// from the basket's selected ids afterwards.
		idList.getAdapter().getView(0, null, idList);
		assertFalse(IMService.sharedInstance().getBasket().getSelectedBasketIds().contains(idList.getAdapter().getItem(0)));
		((android.widget.CheckBox) idList.getChildAt(0).findViewById(R.id.toggleBasketIdChange)).performClick();
		// With the first id ticked again, going back to the basket must finish the id list.
		ids.findViewById(R.id.goBackToBasket).performClick();
		assertTrue(ids.isFinishing());
		// Taking the basket through its lifecycle makes it reload, as when the user comes back to
		// it.
		basketController.pause().stop().restart().start().resume();
		// shown is called on every poll so rows that arrive after the reload are laid out before
		// they are searched.
		waitFor(() -> shown(basket).contains("3701008") && shown(basket).contains("3701013"));
		// a position ticked off and on again stays in the order; the mouse is left out
		tick(basket, "3701008").performClick();
		// Ticked off and on again, the row must end up checked.
		tick(basket, "3701008").performClick();
		assertTrue(tick(basket, "3701008").isChecked());
		// Unticking 3701013 leaves only 3701008 to order, and the edit screen must show both tick
		// states the same way.
		tick(basket, "3701013").performClick();
		basket.findViewById(R.id.BasketBottomBarEdit).performClick();
		assertNotNull(nextStarted(basket, BasketEditActivity.class));
		// Once the click is known to have started the editor, the editor is built with an empty
		// intent.
		BasketEditActivity edit = Robolectric.buildActivity(BasketEditActivity.class, new Intent()).setup().get();
		waitFor(() -> row(edit, "3701008") != null && row(edit, "3701013") != null);
		assertEquals("1", ((android.widget.EditText) row(edit, "3701008").findViewById(R.id.basketAmount)).getText().toString());
		assertTrue(((android.widget.CheckBox) row(edit, "3701008").findViewById(R.id.toggleOrderChange)).isChecked());
		assertFalse(((android.widget.CheckBox) row(edit, "3701013").findViewById(R.id.toggleOrderChange)).isChecked());
		// Ordering from the basket must start the checkout.
		basket.findViewById(R.id.BasketViewListOrderBtn).performClick();
		assertNotNull(nextStarted(basket, CheckoutStartActivity.class));

		// checkout: choose a carrier and an address, which come back into the checkout, then order
		org.robolectric.android.controller.ActivityController<CheckoutStartActivity> checkoutController = Robolectric.buildActivity(CheckoutStartActivity.class, new Intent()).setup();
		CheckoutStartActivity checkout = checkoutController.get();
		assertTrue(((android.widget.TextView) checkout.findViewById(R.id.CheckoutSummary)).getText().toString().contains("139"));
		((android.view.View) checkout.findViewById(R.id.carrierCode).getParent()).performClick();
		assertNotNull(nextStarted(checkout, CarrierCodeActivity.class));
		CarrierCodeActivity carrier = Robolectric.buildActivity(CarrierCodeActivity.class, new Intent()).setup().get();
		// The carrier list loads from the server, so the test waits for its entries to appear.
		waitFor(() -> shown(carrier).contains("Pick-up at branch"));
		((ListView) carrier.findViewById(R.id.lvcarriercode)).performItemClick(null, 2, 0);
		assertTrue(carrier.isFinishing());
		((android.view.View) checkout.findViewById(R.id.CheckoutName1).getParent()).performClick();
		assertNotNull(nextStarted(checkout, ShippingAdressActivity.class));
		ShippingAdressActivity address = Robolectric.buildActivity(ShippingAdressActivity.class, new Intent()).setup().get();
		waitFor(() -> shown(address).contains("Alpen EDV KG"));
		((ListView) address.findViewById(R.id.lvhippingaddress)).performItemClick(null, 0, 0);
		// Picking the first address finishes the address screen.
		assertTrue(address.isFinishing());
		// Only after the checkout is taken through its lifecycle must its form show the chosen
		// carrier and address.
		checkoutController.pause().stop().restart().start().resume();
		String form = shown(checkout);
		// The whole form text is passed as the failure message, so a missing part is visible in
		// the report.
		assertTrue(form, form.contains("Pick-up at branch") && form.contains("Alpen EDV KG") && form.contains("Ringstrasse 7") && form.contains("1010") && form.contains("Wien"));
		// an order the server refuses (a PO used before) leaves the order button for another try
		((android.widget.EditText) checkout.findViewById(R.id.CheckoutOrderNumber)).setText("AT-101");
		checkout.findViewById(R.id.BtnCheckoutOrder).performClick();
		// Waiting for the button to be visible again, then checking the latest toast, shows the
		// refusal reached the screen.
		waitFor(() -> checkout.findViewById(R.id.BtnCheckoutOrder).getVisibility() == android.view.View.VISIBLE);
		assertEquals(checkout.getString(R.string.message_order_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((android.widget.EditText) checkout.findViewById(R.id.CheckoutOrderNumber)).setText("AT-200");
		checkout.findViewById(R.id.BtnCheckoutOrder).performClick();
		waitFor(checkout::isFinishing);
		// The log line must name the user, one line, PO AT-200, carrier 03 and the chosen address,
		// so the order carried every checkout choice; the full log is the failure message.
		assertTrue(server.log().toString(), server.log().stream().anyMatch(l -> l.startsWith("order ") && l.contains("placed by 001 (1 lines, PO AT-200)")
				&& l.contains("carrier 03") && l.endsWith("to Alpen EDV KG, Ringstrasse 7, 1010 Wien")));
		// the ordered position has left the basket; the mouse, ticked again once both basket reads are in, is ordered next
		basketController.pause().stop().restart().start().resume();
		// Outstanding requests are allowed to finish, so the tick below is made on the basket as
		// it stands after the reload.
		awaitRequests();
		waitFor(() -> shown(basket).contains("3701013"));
		assertFalse(shown(basket).contains("3701008"));
		tick(basket, "3701013").performClick();
		basket.findViewById(R.id.BasketViewListOrderBtn).performClick();
		assertNotNull(nextStarted(basket, CheckoutStartActivity.class));
		CheckoutStartActivity next = Robolectric.buildActivity(CheckoutStartActivity.class, new Intent()).setup().get();
		// Spaces around the 1 keep it from matching inside a larger number.
		assertTrue(((android.widget.TextView) next.findViewById(R.id.CheckoutSummary)).getText().toString().contains(" 1 "));
		((android.widget.EditText) next.findViewById(R.id.CheckoutOrderNumber)).setText("AT-201");
		next.findViewById(R.id.BtnCheckoutOrder).performClick();
		waitFor(next::isFinishing);
		assertTrue(server.log().toString(), server.log().stream().anyMatch(l -> l.contains("placed by 001 (1 lines, PO AT-201)")));

		// legacy tracking lists the user's orders, the new one too; the sort buttons reorder them
		TrackingActivity tracking = Robolectric.buildActivity(TrackingActivity.class, new Intent()).setup().get();
		// Waiting for the new PO shows the tracking list has loaded, the latest order included.
		waitFor(() -> shown(tracking).contains("AT-200"));
		String orders = shown(tracking);
		// Order 7600001 and the refused PO AT-101 must be listed alongside the new one.
		assertTrue(orders, orders.contains("7600001") && orders.contains("AT-101"));
		tracking.findViewById(R.id.SKUSortButton).performClick();
		// The first click on the SKU sort puts 3701013 before 3701008, and the second click
		// reverses that.
		assertTrue(shown(tracking).indexOf("3701013") < shown(tracking).indexOf("3701008"));
		tracking.findViewById(R.id.SKUSortButton).performClick();
		assertTrue(shown(tracking).indexOf("3701008") < shown(tracking).indexOf("3701013"));
		tracking.findViewById(R.id.OrderNumberSortButton).performClick();
		// Sorting by order number puts 7600001 before 7600002.
		assertTrue(shown(tracking).indexOf("7600001") < shown(tracking).indexOf("7600002"));
	}

	/**
	 * Adds a product by SKU alone and blocks until the service reports success.
	 */
	static void addToBasket(String sku) {
		// A one-element array lets the callback set a flag the waiting lambda reads.
		boolean[] added = new boolean[1];
		Product p = new Product();
		p.setSku(sku);
		IMService.sharedInstance().addProductToBasket(p, new IMAddProductToBasketDelegate() {
			public void onSuccess(String id, String name) { added[0] = true; }
			// A failure leaves the flag unset.
			public void onFailure() { }
		});
		waitFor(() -> added[0]);
	}

	/** The basket list's tick box in the row that shows this SKU. */
	static android.widget.CheckBox tick(BasketActivity basket, String sku) {
		// When no row shows the SKU, showing returns null and the findViewById call fails.
		return (android.widget.CheckBox) showing((ListView) basket.findViewById(R.id.lvbasket), sku).findViewById(R.id.toggleOrderChange);
	}

	/** The edit screen's row that shows this SKU. */
	static android.widget.TableRow row(BasketEditActivity edit, String sku) {
		return (android.widget.TableRow) showing((android.view.ViewGroup) edit.findViewById(R.id.basketDataTable), sku);
	}

	/** The row of a list or table that shows this SKU, or null. */
	static android.view.View showing(android.view.ViewGroup rows, String sku) {
		// Each direct child's whole subtree is searched for the SKU text, and the first matching
		// child is returned.
		for (int i = 0; i < rows.getChildCount(); i++)
			if (findText(rows.getChildAt(i), sku) != null)
				return rows.getChildAt(i);
		return null;
	}

	@Test
	public void basketEditSavesAmountsAndTextsAndDeletesPositions() {
		LegacyStartTest.legacyLogin("001");
		addToBasket("3701008");
		addToBasket("3701013");
		BasketActivity basket = Robolectric.buildActivity(BasketActivity.class, new Intent()).setup().get();
		basket.findViewById(R.id.BasketBottomBarEdit).performClick();
		// The editor is built from the intent the edit button started.
		BasketEditActivity edit = Robolectric.buildActivity(BasketEditActivity.class, nextStarted(basket, BasketEditActivity.class)).setup().get();
		waitFor(() -> row(edit, "3701008") != null && row(edit, "3701013") != null);

		// deleting a position removes it on the server and from the table
		android.widget.TableRow mouse = row(edit, "3701013");
		// The first image button in the row is clicked to delete the position.
		find(mouse, android.widget.ImageButton.class).performClick();
		waitFor(() -> row(edit, "3701013") == null);
		assertNotNull(row(edit, "3701008"));
		// After a deletion the bottom button must read as save.
		assertEquals(edit.getString(R.string.basket_view_bottombar_save), ((android.widget.Button) edit.findViewById(R.id.BasketBottomBarEdit)).getText().toString());

		// saving sends the edited amount and position text, then closes the editor
		android.widget.TableRow monitor = row(edit, "3701008");
		((android.widget.EditText) monitor.findViewById(R.id.basketAmount)).setText("3");
		((android.widget.EditText) monitor.findViewById(R.id.postextEdit)).setText("for reception");
		// a refused save says so and keeps the editor open
		server.setOutage("Maintenance");
		edit.findViewById(R.id.BasketBottomBarEdit).performClick();
		// The test waits for the toast carrying the realtime-request error, which shows the save
		// was refused.
		waitFor(() -> edit.getString(R.string.message_basket_error_realtime_request).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
		// With the outage cleared, the same save must go through and finish the editor.
		server.setOutage(null);
		edit.findViewById(R.id.BasketBottomBarEdit).performClick();
		waitFor(edit::isFinishing);

		// a new editor reads the basket back from the server
		BasketEditActivity again = Robolectric.buildActivity(BasketEditActivity.class, new Intent()).setup().get();
		waitFor(() -> row(again, "3701008") != null);
		assertNull(row(again, "3701013"));
		assertEquals("3", ((android.widget.EditText) row(again, "3701008").findViewById(R.id.basketAmount)).getText().toString());
		assertEquals("for reception", ((android.widget.EditText) row(again, "3701008").findViewById(R.id.postextEdit)).getText().toString());
	}

	/** The legacy menus open search and basket in their groups: the checkout menu's search and basket, the supplies banner. */
	@Test
	public void legacyMenusOpenSearchAndBasketInTheirGroups() {
		LegacyStartTest.legacyLogin("001");
		CheckoutStartActivity checkout = Robolectric.buildActivity(CheckoutStartActivity.class, new Intent()).setup().get();
		// The menu item is clicked through the activity's shadow, as a user would pick it from the
		// options menu.
		shadow(checkout).clickMenuItem(R.id.menu_main_search);
		// The helper adds a search result to the basket and returns its SKU for the basket step.
		String sku = LegacyStartTest.addFirstSsdResult(checkout);

		shadow(checkout).clickMenuItem(R.id.menu_main_basket);
		// The basket is opened from the checkout menu, and the SKU just added is ordered from the
		// basket group.
		LegacyStartTest.orderFromBasketGroup(checkout, sku);

		// the supplies banner searches its SKU in the search group, and its product opens there
		SuppliesActivitySearch supplies = Robolectric.buildActivity(SuppliesActivitySearch.class, new Intent()).setup().get();
		android.widget.TextView advertSku = (android.widget.TextView) supplies.findViewById(R.id.advertTextViewSupplies);
		// The banner's SKU text is filled in after loading, so the test waits for it before
		// clicking the image.
		waitFor(() -> advertSku.length() > 0);
		supplies.findViewById(R.id.advertImageViewSupplies).performClick();
		LegacyStartTest.bannerProductOpens(supplies, advertSku.getText().toString());
	}

	@Test
	public void emptyBasketHidesOrderAndEditUntilAReloadFindsProducts() {
		LegacyStartTest.legacyLogin("001");
		org.robolectric.android.controller.ActivityController<BasketActivity> controller = Robolectric.buildActivity(BasketActivity.class, new Intent()).setup();
		BasketActivity basket = controller.get();
		android.view.View order = basket.findViewById(R.id.BasketViewListOrderBtn), edit = basket.findViewById(R.id.BasketBottomBarEdit);
		// With an empty basket, both the order and edit buttons must be gone.
		waitFor(() -> order.getVisibility() == android.view.View.GONE && edit.getVisibility() == android.view.View.GONE);
		addToBasket("3701008");
		// After a product is added, taking the basket through its lifecycle makes it reload and
		// show both buttons again.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> order.getVisibility() == android.view.View.VISIBLE && edit.getVisibility() == android.view.View.VISIBLE);
	}
}
