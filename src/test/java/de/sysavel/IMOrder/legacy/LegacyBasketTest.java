package de.sysavel.IMOrder.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import de.sysavel.IMOrder.ui.checkout.ShippingAdressActivity;
import de.sysavel.IMOrder.ui.tracking.TrackingActivity;
import de.sysavel.IMOrderGlobal.R;

/** B5: the legacy basket, basket ids, edit, checkout with carrier and address, legacy tracking. */
public class LegacyBasketTest extends AppTestBase {

	static String shown(Activity a) {
		android.view.View d = a.getWindow().getDecorView();
		d.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1600, android.view.View.MeasureSpec.EXACTLY));
		d.layout(0, 0, 480, 1600);
		return texts(a);
	}

	@Test
	public void legacyBasketCheckoutAndTracking() {
		LegacyStartTest.legacyLogin("459998-01");
		boolean[] added = new boolean[1];
		Product p = new Product();
		p.setSku("3701008");
		IMService.sharedInstance().addProductToBasket(p, new IMAddProductToBasketDelegate() {
			public void onSuccess(String id, String name) { added[0] = true; }
			public void onFailure() { }
		});
		waitFor(() -> added[0]);

		// the basket: its basket line opens the basket ids; select all, back to the basket, which shows the position
		org.robolectric.android.controller.ActivityController<BasketActivity> basketController = Robolectric.buildActivity(BasketActivity.class, new Intent()).setup();
		BasketActivity basket = basketController.get();
		waitFor(() -> IMService.sharedInstance().getBasketIds() != null && !IMService.sharedInstance().getBasketIds().isEmpty());
		basket.findViewById(R.id.basketID).performClick();
		BasketIDListActivity ids = Robolectric.buildActivity(BasketIDListActivity.class, nextStarted(basket, BasketIDListActivity.class)).setup().get();
		ListView idList = (ListView) ids.findViewById(R.id.lvbasketid);
		assertTrue(idList.getAdapter().getCount() > 0);
		ids.findViewById(R.id.BasketWrapperSelect).performClick();
		ids.findViewById(R.id.goBackToBasket).performClick();
		assertTrue(ids.isFinishing());
		basketController.pause().stop().restart().start().resume();
		waitFor(() -> shown(basket).contains("3701008"));
		basket.findViewById(R.id.BasketBottomBarEdit).performClick();
		assertNotNull(nextStarted(basket, BasketEditActivity.class));
		BasketEditActivity edit = Robolectric.buildActivity(BasketEditActivity.class, new Intent()).setup().get();
		waitFor(() -> shown(edit).contains("3701008"));
		assertEquals("1", ((android.widget.EditText) edit.findViewById(R.id.basketAmount)).getText().toString());
		basket.findViewById(R.id.BasketViewListOrderBtn).performClick();
		assertNotNull(nextStarted(basket, CheckoutStartActivity.class));

		// checkout with the default address; carrier and address choices
		CheckoutStartActivity checkout = Robolectric.buildActivity(CheckoutStartActivity.class, new Intent()).setup().get();
		assertTrue(((android.widget.TextView) checkout.findViewById(R.id.CheckoutSummary)).getText().toString().contains("139"));
		((android.view.View) checkout.findViewById(R.id.carrierCode).getParent()).performClick();
		assertNotNull(nextStarted(checkout, CarrierCodeActivity.class));
		((android.view.View) checkout.findViewById(R.id.CheckoutName1).getParent()).performClick();
		assertNotNull(nextStarted(checkout, ShippingAdressActivity.class));
		CarrierCodeActivity carrier = Robolectric.buildActivity(CarrierCodeActivity.class, new Intent()).setup().get();
		waitFor(() -> shown(carrier).contains("Pick-up at branch"));
		ShippingAdressActivity address = Robolectric.buildActivity(ShippingAdressActivity.class, new Intent()).setup().get();
		waitFor(() -> shown(address).contains("Alpen EDV KG"));

		// legacy tracking lists the user's orders
		TrackingActivity tracking = Robolectric.buildActivity(TrackingActivity.class, new Intent()).setup().get();
		waitFor(() -> shown(tracking).contains("7600001"));
	}
}
