/*
 * Drives the Cart tab's checkout against the test server. Each test fills the basket with
 * openCart, opens the checkout from the cart and then fills, blanks or overlong-types fields
 * before placing the order. It then checks the screen, the latest toast or dialog, the server log
 * and the basket on the device and on the server. Helpers wait for asynchronous results: checkout
 * waits for the default address, pick waits for a list to load, orderAndWaitForToast waits for the
 * order button, and openOrders waits for its fetch. One test calls ResponseParser directly without
 * any screen.
 */
package de.sysavel.IMOrder.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.sysavel.IMOrder.entities.Order;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.model.ResponseParser;
import de.sysavel.IMOrder.ui.basket.BasketGroup;
import de.sysavel.IMOrder.ui.basket.CartTestBase;
import de.sysavel.IMOrder.ui.basket.GlobalBasketActivity;
import de.sysavel.IMOrder.ui.start.IMMobileTabActivity;
import de.sysavel.IMOrderGlobal.R;

public class CheckoutTest extends CartTestBase {

	/** Opens the checkout from the cart and waits for the default address. */
	private GlobalCheckoutStartActivity checkout(GlobalBasketActivity cart) {
		click(R.id.BasketViewListOrderBtn);
		GlobalCheckoutStartActivity checkout = screen(GlobalCheckoutStartActivity.class);
		// A filled Name1 field means the default shipping address has arrived; reading fields
		// before that would see them empty.
		waitFor(() -> field(R.id.CheckoutName1).length() > 0);
		return checkout;
	}

	private static EditText field(int id) {
		return view(id);
	}

	private static String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Taps a row of the list screen that the checkout opened, which then returns to the checkout. */
	private static void pick(Class<? extends android.app.Activity> type, int listId, int count, int position) {
		ListView list = screen(type).findViewById(listId);
		// Waits until the adapter holds exactly count rows, so the tap lands on a loaded list
		// rather than a partial one.
		waitFor(() -> list.getAdapter().getCount() == count);
		// Builds the row view from the adapter for that position and passes it to
		// performItemClick, as a real tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	private void chooseCarrier(int position) {
		((View) view(R.id.carrierCode).getParent()).performClick();
		// The carrier list is expected to hold three entries; the position picks one of them.
		pick(GlobalCarrierCodeActivity.class, R.id.lvglobalcarriercode, 3, position);
	}

	private static String orderAndWaitForToast() {
		click(R.id.BtnCheckoutOrder);
		// Returns once the order button is visible, then reads the latest toast, which carries the
		// refusal or error text of the attempt.
		waitFor(() -> view(R.id.BtnCheckoutOrder).getVisibility() == View.VISIBLE);
		return ShadowToast.getTextOfLatestToast();
	}

	@SuppressWarnings("unchecked")
	private static List<Order> openOrders() {
		// A one-element array holds the result because the anonymous delegate cannot assign a
		// local variable.
		Object[] got = new Object[1];
		IMService.sharedInstance().fetchOrdersForGroup("OPEN", new IMFetchArrayDelegate() {
			public void fetchSuccessWithArrayList(ArrayList list) { got[0] = list; }
			// A failed fetch stores an empty list, so the wait below still ends and callers see no
			// orders.
			public void fetchFailed() { got[0] = new ArrayList<Order>(); }
		}, 1, "order-number");
		waitFor(() -> got[0] != null);
		return (List<Order>) got[0];
	}

	@Test
	public void orderInSwitzerlandToAnotherAddressWithChosenCarrier() {
		// Three pieces of SKU 3701013 for the Swiss user; the checkout is expected to show 38.70
		// CHF and the default address of that user.
		GlobalBasketActivity cart = openCart("Switzerland", "demo.ch", "3701013:3");
		checkout(cart);
		assertEquals("Muster Informatik AG", text(R.id.CheckoutName1));
		assertEquals("Bahnhofstrasse 1", text(R.id.CheckoutStreet));
		assertEquals("8001", text(R.id.CheckoutPostal));
		assertEquals("Zurich", text(R.id.CheckoutCountry));
		assertEquals("38.70 CHF", text(R.id.CheckoutSummary));
		assertTrue(shown().contains("For the attention of:  *)\n"));
		assertTrue(shown().contains(cart.getString(R.string.bsk_info_text)));

		// Taps the on-screen text that opens the address list; it holds two addresses and position
		// 1 takes the second, which replaces street, postal code and city.
		findText(shownScreen(), cart.getString(R.string.bsk_choose_address)).performClick();
		pick(GlobalShippingAddressActivity.class, R.id.lvglobalshippingaddress, 2, 1);
		assertEquals("Industriestrasse 12, Gebaeude B", text(R.id.CheckoutStreet));
		assertEquals("8304", text(R.id.CheckoutPostal));
		assertEquals("Wallisellen", text(R.id.CheckoutCountry));

		// Position 2 is the branch pick-up, which the server log records as carrier 03.
		chooseCarrier(2);
		assertEquals("Carrier: Pick-up at branch", text(R.id.carrierCode));
		field(R.id.CheckoutOrderNumber).setText("PO-2001");
		field(R.id.CheckoutCustomerOrderNumber).setText("EC-77");
		click(R.id.CheckoutCompleteOrder);
		click(R.id.BtnCheckoutOrder);
		waitFor(() -> cart.getString(R.string.message_order_success).equals(dialogMessage()));
		// The server's log line sums up the whole order, so one check covers both order numbers,
		// the carrier, the shipment flag and the chosen address.
		assertTrue(server.log().toString(), server.log().contains("order 8000001 placed by demo.ch (1 lines, PO PO-2001)"
				+ " end customer PO EC-77, carrier 03, complete shipment N, to Muster Informatik AG, Industriestrasse 12, Gebaeude B, 8304 Wallisellen"));

		// Closing the success dialog is what leads back to the tab activity, which the next line
		// waits for.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitFor(() -> nextStarted(BasketGroup.group, IMMobileTabActivity.class) != null);
		Order placed = openOrders().get(0);
		assertEquals("8000001", placed.getOrderNumber());
		assertEquals("PO-2001", placed.getCustomerOrderNumber());
		// After a successful order the basket must be empty both in the app's copy and on the
		// server.
		assertTrue(IMService.sharedInstance().getBasket().getBasketPositions().isEmpty());
		assertTrue(serverBasket().isEmpty());
	}

	@Test
	public void orderInGermanyChecksSkuStateAndPricesFirst() {
		GlobalBasketActivity cart = openCart("Germany", "demo.de", "3701013:2");
		checkout(cart);
		assertEquals("Beispiel IT GmbH", text(R.id.CheckoutName1));
		assertFalse(shown().contains(cart.getString(R.string.bsk_info_text)));
		chooseCarrier(0);
		field(R.id.CheckoutOrderNumber).setText("DE-900");
		// The log size is kept so that only the requests made by this order are checked below.
		int before = server.log().size();
		click(R.id.BtnCheckoutOrder);
		waitFor(() -> cart.getString(R.string.message_order_success).equals(dialogMessage()));
		List<String> calls = server.log().subList(before, server.log().size());
		// In Germany the order first checks the SKU state, then prices and availability, and only
		// then places the order.
		assertEquals(calls.toString(), "GET /GetSkuState -> 200", calls.get(0));
		assertEquals(calls.toString(), "GET /GetPandA -> 200", calls.get(1));
		assertTrue(calls.toString(), calls.get(2).startsWith("order 8000001 placed by demo.de (1 lines, PO DE-900)"));
		assertTrue(serverBasket().isEmpty());
	}

	@Test
	public void fieldChecksAndAPurchaseOrderNumberUsedTwice() {
		GlobalBasketActivity cart = openCart("Switzerland", "demo.ch", "3701013:3");
		checkout(cart);
		int[] fields = { R.id.CheckoutName1, R.id.CheckoutStreet, R.id.CheckoutPostal, R.id.CheckoutCountry };
		int[] messages = { R.string.message_order_field_name1_isempty, R.string.message_order_field_street_isempty,
				R.string.message_order_field_plz_isempty, R.string.message_order_field_city_isempty };
		// Each address field is blanked in turn and restored afterwards, so each order attempt
		// fails on exactly that field and the next round reaches the following one.
		for (int i = 0; i < fields.length; i++) {
			String kept = text(fields[i]);
			field(fields[i]).setText("");
			assertEquals(cart.getString(messages[i]), orderAndWaitForToast());
			field(fields[i]).setText(kept);
		}
		// With every address field filled, the missing purchase order number is the next refusal.
		assertEquals(cart.getString(R.string.message_order_field_ordernumber_isempty), orderAndWaitForToast());

		field(R.id.CheckoutOrderNumber).setText("PO-1001");
		// The append would make 38 characters ("PO-1001" has 7 and the appended text 31), over 35,
		// so a dialog opens and the field keeps its previous text.
		field(R.id.CheckoutOrderNumber).append("-ABCDEFGHIJKLMNOPQRSTUVWXYZ0123");
		assertEquals(cart.getString(R.string.message_global_max_length_35), dialogMessage());
		assertEquals("PO-1001", text(R.id.CheckoutOrderNumber));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// The carrier is checked only after the order number is valid.
		assertEquals(cart.getString(R.string.message_order_field_carrier_isempty), orderAndWaitForToast());

		chooseCarrier(0);
		// PO-1001 is already used by an order on the server, so no new order is logged and the one
		// basket line stays.
		assertEquals("Customer PO PO-1001 has already been used in order 7100001", orderAndWaitForToast());
		assertFalse(server.log().toString().contains("order 8000001"));
		assertEquals(1, serverBasket().size());
	}

	@Test
	public void changedPriceStopsTheOrderInGermany() {
		GlobalBasketActivity cart = openCart("Germany", "demo.de", "3701013:2");
		checkout(cart);
		chooseCarrier(0);
		field(R.id.CheckoutOrderNumber).setText("DE-900-ABCDEFGHIJK");
		field(R.id.CheckoutOrderNumber).append("L");
		// "DE-900-ABCDEFGHIJK" has 18 characters; one more reaches 19, over the German limit of
		// 18, so the appended letter is refused.
		assertEquals(cart.getString(R.string.message_global_max_length_18), dialogMessage());
		assertEquals("DE-900-ABCDEFGHIJK", text(R.id.CheckoutOrderNumber));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// the cart was loaded before the price of the mouse went up
		IMService.sharedInstance().getBasket().getBasketPositions().get(0).setPrice(11.90f);
		// Because the local price no longer matches the server's price, the order stops with the
		// general error and no order request is sent.
		assertEquals(cart.getString(R.string.message_order_error), orderAndWaitForToast());
		assertFalse(server.log().toString(), server.log().toString().contains("CreateBasketOrder"));
		assertEquals(1, serverBasket().size());
	}

	@Test
	public void shortAddressRowsAndUnreadableStateListsAreRefused() {
		// This address row has nine semicolon-separated fields and is expected to give no address
		// at all.
		assertEquals(0, new ResponseParser("A100;Muster AG;Hans;Muster;Bahnhofstrasse 1;;;CH;8001\n").getAddresses().size());
		assertFalse(new ResponseParser("<html>Service down</html>", true).isJsonSuccess());
		// A reply carrying TIER_I_STATUS ServiceUnavailable counts as the service being
		// unreachable.
		assertTrue(new ResponseParser("TIER_I_STATUS=\"ServiceUnavailable\"\nBack soon", true).isServiceUnreachable());
	}

	@Test
	public void withoutAnAddressTheOrderAsksForOne() {
		// This user gets no default address, so the test does not wait for one; typed fields alone
		// are not enough, and the toast asks for a shipping address.
		GlobalBasketActivity cart = openCart("Switzerland", "notrack.ch", "3701013:3");
		click(R.id.BasketViewListOrderBtn);
		screen(GlobalCheckoutStartActivity.class);
		int[] fields = { R.id.CheckoutName1, R.id.CheckoutStreet, R.id.CheckoutPostal, R.id.CheckoutCountry };
		for (int id : fields)
			field(id).setText("Typed");
		assertEquals(cart.getString(R.string.checkout_view_shipping_title), orderAndWaitForToast());
	}
}
