/*
 * Exercises the global basket through the screens of its group: the cart list, the edit screen and
 * the checkout total. It also calls the response parser and the legacy list adapters directly.
 * Most tests seed a cart with openCart, giving the positions as "sku:quantity" strings. They then
 * move between screens inside BasketGroup.group and read them back through shown, row and view.
 * The edit bar button opens the edit screen, and pressing it again saves and returns to the cart.
 * serverBasket then shows whether the server holds the same values. Amounts are shown with an
 * apostrophe thousands separator followed by CHF.
 */
package de.sysavel.IMOrder.ui.basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.sysavel.IMOrder.entities.BasketPosition;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.model.ResponseParser;
import de.sysavel.IMOrder.model.IMNoParametersDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.checkout.GlobalCheckoutStartActivity;
import de.sysavel.IMOrder.ui.product.ProductDetailsActivity;
import de.sysavel.IMOrder.ui.search.ProductListActivity;
import de.sysavel.IMOrderGlobal.R;

public class BasketTest extends CartTestBase {

	@Test
	public void cartShowsPositionsAndSubtotal_rowOpensDetails_continueShopping() {
		// The expected totals follow from the seeded positions. 2 × 849.00 gives 1'698.00, 3 ×
		// 12.90 gives 38.70, and together they make a subtotal of 1'736.70.
		GlobalBasketActivity cart = openCart("Switzerland", "demo.ch", "3701001:2", "3701013:3");
		String s = shown();
		assertTrue(s, s.contains("HP ProBook 450 G9\n3701001\n" + cart.getString(R.string.productDetailsData_is_availability)
				+ "\nQty\n2\n×\n849.00 CHF\nTotal\n1'698.00 CHF\n"));
		assertTrue(s, s.contains("Logitech M185 wireless mouse\n3701013\n"));
		assertTrue(s, s.contains("12.90 CHF\nTotal\n38.70 CHF\n"));
		assertTrue(s, s.contains("Subtotal\n1'736.70 CHF\nContinue shopping\nEdit\nOrder\n"));

		// Tapping a row opens the product details inside the group, and the product travels as the
		// "product" extra.
		row("3701013").performClick();
		ProductDetailsActivity details = screen(ProductDetailsActivity.class);
		assertEquals("3701013", ((Product) details.getIntent().getSerializableExtra("product")).getSku());

		BasketGroup.group.onBackPressed();
		// Going back inside the group returns to the cart with the same subtotal.
		assertTrue(shown().contains("Subtotal\n1'736.70 CHF"));
		click(R.id.btncontinueshopping);
		ProductListActivity search = screen(ProductListActivity.class);
		// Continue shopping opens the search list and tells it which group it runs in through
		// "tabbargroupname".
		assertEquals("BasketGroup", search.getIntent().getStringExtra("tabbargroupname"));
	}

	@Test
	public void editQuantityAndText_deletePosition_markOutOfOrderAndBackIn() {
		openCart("Switzerland", "demo.ch", "3701001:2", "3701013:3", "3701024:1");
		click(R.id.BasketBottomBarEdit);
		screen(GlobalBasketEditActivity.class);
		TableLayout table = view(R.id.globalBasketDataTable);

		// The row's plain Button removes the position. The table drops to two rows, and the server
		// holds two positions as well.
		find(row("3701024"), Button.class).performClick();
		waitFor(() -> table.getChildCount() == 2);
		assertEquals(2, serverBasket().size());

		ToggleButton inOrder = find(row("3701001"), ToggleButton.class);
		inOrder.performClick();
		// Turning the toggle off takes the notebook out of the order while keeping it in the cart.
		assertFalse(inOrder.isChecked());

		((EditText) row("3701013").findViewById(R.id.globalBasketAmount)).setText("5");
		((EditText) row("3701013").findViewById(R.id.globalPostextEdit)).setText("For the front desk");
		click(R.id.BasketBottomBarEdit);
		screen(GlobalBasketActivity.class);
		String s = shown();
		// The new quantity gives 5 × 12.90 = 64.50, and the position text is shown under the
		// total.
		assertTrue(s, s.contains("Qty\n5\n×\n12.90 CHF\nTotal\n64.50 CHF\nFor the front desk\n"));
		// The subtotal still counts the notebook that is out of the order: 1'698.00 + 64.50 =
		// 1'762.50.
		assertTrue(s, s.contains("Subtotal\n1'762.50 CHF"));
		ArrayList<BasketPosition> onServer = serverBasket();
		// The server's order of positions is not fixed, so the mouse is picked by its SKU.
		BasketPosition mouse = onServer.get(onServer.get(0).getSku().equals("3701013") ? 0 : 1);
		assertEquals(5, mouse.getAmount());
		assertEquals("For the front desk", mouse.getPostext());

		// the notebook stays in the cart but out of the order
		click(R.id.BasketViewListOrderBtn);
		screen(GlobalCheckoutStartActivity.class);
		// The checkout sums only the positions in the order, which leaves just the mouse's 64.50.
		assertEquals("64.50 CHF", ((TextView) view(R.id.CheckoutSummary)).getText().toString());

		// opened again, the edit screen shows it out of the order; tapping puts it back into the total
		BasketGroup.group.onBackPressed();
		click(R.id.BasketBottomBarEdit);
		screen(GlobalBasketEditActivity.class);
		ToggleButton again = find(row("3701001"), ToggleButton.class);
		assertEquals(BasketGroup.group.getString(R.string.bsk_not_in_order), again.getText().toString());
		again.performClick();
		click(R.id.BasketBottomBarEdit);
		screen(GlobalBasketActivity.class);
		click(R.id.BasketViewListOrderBtn);
		screen(GlobalCheckoutStartActivity.class);
		// With the notebook back in the order, the checkout matches the cart subtotal again:
		// 1'698.00 + 64.50.
		assertEquals("1'762.50 CHF", ((TextView) view(R.id.CheckoutSummary)).getText().toString());
	}

	@Test
	public void quantityOutside1To9999IsRefusedWithAMessage() {
		GlobalBasketActivity cart = openCart("Switzerland", "demo.ch", "3701013:3");
		click(R.id.BasketBottomBarEdit);
		screen(GlobalBasketEditActivity.class);
		EditText amount = row("3701013").findViewById(R.id.globalBasketAmount);

		// A quantity of 0 opens a dialog and puts back the previous value of 3 in the field.
		amount.setText("0");
		assertEquals(cart.getString(R.string.message_basket_invalid_qty), dialogMessage());
		assertEquals("3", amount.getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// 10000 is over the upper limit, so it gets the max-amount message rather than the
		// invalid-quantity one, and the field again goes back to 3.
		amount.setText("10000");
		assertEquals(cart.getString(R.string.productDetailsData_maxAmount), dialogMessage());
		assertEquals("3", amount.getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// 9999 is the highest accepted value. No dialog appears, and the value reaches the server
		// on save.
		amount.setText("9999");
		assertNull(dialogMessage());
		click(R.id.BasketBottomBarEdit);
		screen(GlobalBasketActivity.class);
		assertEquals(9999, serverBasket().get(0).getAmount());
	}

	@Test
	public void basketRowWithoutImageAndAddRepliesWithAndWithoutMessage() throws Exception {
		setCountry("US", "L");
		// The position parser is private, so it is reached by reflection with no arguments on a
		// parser built from the raw reply.
		Method positions = ResponseParser.class.getDeclaredMethod("basketPositionsGlobal");
		positions.setAccessible(true);
		// a position without the image field is still listed
		assertEquals(1, ((List<?>) positions.invoke(new ResponseParser("Mobile Basket;1;3701013;x;910;Mouse;12.90;2;250;;CHF\n"))).size());
		// the add reply's message is <code>|<title>|<text>|
		HashMap<String, String> message = new ResponseParser("TIER_II_STATUSDESCRIPTION=\"OK|Basket|Mouse added|\"\n").messageByAddToBasket();
		assertEquals("Basket", message.get("title"));
		assertEquals("Mouse added", message.get("description"));
		// A reply without the description field gives null instead of an empty map.
		assertNull(new ResponseParser("TIER_I_STATUS=\"OK\"\n").messageByAddToBasket());
	}

	@Test
	public void anAmountOver9999StopsTheSave_aSaveAfterAFailedOneIsNotReportedSaved() {
		// The cart is seeded with a quantity the edit screen refuses, so the very first save
		// already fails.
		GlobalBasketActivity cart = openCart("Switzerland", "demo.ch", "3701001:10000", "3701013:3");
		click(R.id.BasketBottomBarEdit);
		screen(GlobalBasketEditActivity.class);
		click(R.id.BasketBottomBarEdit);
		assertEquals(cart.getString(R.string.message_basket_invalid_qty), ShadowToast.getTextOfLatestToast());
		// The failed save leaves no dialog showing, so the screen can still be used.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		BasketGroup.group.onBackPressed();
		// Going back leaves both positions in the cart, so the refused save deleted nothing.
		assertTrue(shown().contains("3701001") && shown().contains("3701013"));

		// a position removed meanwhile (on another device) makes each save fail again instead of reporting it saved
		click(R.id.BasketBottomBarEdit);
		screen(GlobalBasketEditActivity.class);
		TableLayout table = view(R.id.globalBasketDataTable);
		for (int index = 0; index < 2; index++)
			((EditText) table.getChildAt(index).findViewById(R.id.globalBasketAmount)).setText("2");
		boolean[] removed = new boolean[1];
		// The position is removed directly through the service, not through the screen, so the
		// edit screen still lists it.
		IMService.sharedInstance().globalRemovePositionBasket((BasketPosition) table.getChildAt(1).getTag(), new IMNoParametersDelegate() {
			public void onSuccessIMNoParametersDelegate() { removed[0] = true; }
			public void onFailureIMNoParametersDelegate() { }
		});
		waitFor(() -> removed[0]);
		for (int save = 0; save < 2; save++) {
			// Clearing the toasts makes each round wait for its own error toast instead of finding
			// the one from the last round.
			ShadowToast.reset();
			click(R.id.BasketBottomBarEdit);
			waitFor(() -> cart.getString(R.string.message_basket_error_realtime_request).equals(ShadowToast.getTextOfLatestToast()));
		}
		// After the failed saves the group still shows the edit screen.
		assertTrue(BasketGroup.group.getLocalActivityManager().getCurrentActivity() instanceof GlobalBasketEditActivity);
	}

	/** The legacy basket's list adapters and basket id sort, called directly. */
	@Test
	public void recycledBasketRowsShowTheirOwnPosition_idRowsSetUp_nullBasketIdsSortFirst() {
		android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// The application gets an empty Country before any basket row is built.
		de.sysavel.IMOrder.common.IMApplication.sharedInstance().setCountry(new de.sysavel.IMOrder.entities.Country());
		BasketPosition ticked = new BasketPosition(), unticked = new BasketPosition();
		ticked.setSku("3701001");
		ticked.setPostext("front desk");
		unticked.setSku("3701013");
		unticked.setIsPartOfOrder(false);
		BasketPosition[] positions = { ticked, unticked };
		BasketListAdapter adapter = new BasketListAdapter(activity, new IBasketListDatasource() {
			public BasketPosition getItem(int position) { return positions[position]; }
			public int getCount() { return positions.length; }
		});
		android.view.View row = adapter.getView(0, null, null);
		// Row 0's view is reused for the unticked position. The box shows unchecked, and the
		// binding does not copy the old tick into the new position.
		adapter.getView(1, row, null);
		assertFalse(((android.widget.CheckBox) row.findViewById(R.id.toggleOrderChange)).isChecked());
		assertFalse(unticked.isPartOfOrder());
		// The unticked position has no text, so the reused row's old text is cleared to an empty
		// string.
		assertEquals("", ((TextView) row.findViewById(R.id.postext)).getText().toString());
		adapter.getView(0, row, null);
		// Binding row 0 again leaves the ticked position in the order.
		assertTrue(ticked.isPartOfOrder());

		IMBasketIDListAdapter ids = new IMBasketIDListAdapter(activity, new IBasketIDListDataSource() {
			public String getItem(int position) { return "01.02.2024-001-Franz Huber"; }
			public int getCount() { return 1; }
		}, activity);
		// the tick box and the date take the row's position as their id
		android.view.View idRow = ids.getView(0, null, null);
		// Because of that, a lookup by the layout's resource ids finds neither view.
		assertNull(idRow.findViewById(R.id.toggleBasketIdChange));
		assertNull(idRow.findViewById(R.id.basketIdDate));

		ticked.setBasketId(null);
		unticked.setBasketId("01.02.2024-001");
		ArrayList<BasketPosition> sorted = new ArrayList<>(java.util.List.of(unticked, ticked));
		// With direction -1, the position whose basket id is null still sorts before the one that
		// has an id.
		sorted.sort(new IMBasketIDComparator(-1));
		assertEquals(ticked, sorted.get(0));
	}
}
