package de.sysavel.IMOrder.ui.basket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import org.robolectric.shadows.ShadowAlertDialog;

import de.sysavel.IMOrder.AppTestBase;
import de.sysavel.IMOrder.entities.BasketPosition;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.model.IMAddProductToBasketDelegate;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.start.IMMobileTabActivity;
import de.sysavel.IMOrderGlobal.R;

/** Cart tab helpers: fill the user's basket on the server through the app's own add-to-basket call, then open the tab. */
public abstract class CartTestBase extends AppTestBase {

	/** Logs in, puts "sku:qty" items in the basket with IMService.globalAddProductToBasket and opens the Cart tab. */
	protected GlobalBasketActivity openCart(String country, String user, String... items) {
		IMMobileTabActivity tabs = login(country, user);
		for (String item : items) {
			Product p = new Product();
			p.setSku(item.split(":")[0]);
			boolean[] done = new boolean[1];
			IMService.sharedInstance().globalAddProductToBasket(p, item.split(":")[1], new IMAddProductToBasketDelegate() {
				public void onSuccess(String basketId, String basketName) { done[0] = true; }
				public void onFailure() { done[0] = true; }
			});
			waitFor(() -> done[0]);
		}
		tabs.getTabHost().setCurrentTabByTag("tab3");
		return screen(GlobalBasketActivity.class);
	}

	/** The screen the Cart tab shows, once it is of that class. */
	protected static <T extends Activity> T screen(Class<T> type) {
		waitFor(() -> type.isInstance(BasketGroup.group.getLocalActivityManager().getCurrentActivity()));
		return type.cast(BasketGroup.group.getLocalActivityManager().getCurrentActivity());
	}

	/** What the Cart tab shows. */
	protected static String shown() {
		return texts(BasketGroup.group.getWindow().getDecorView());
	}

	/** The view with that id on the shown screen. */
	protected static <T extends View> T view(int id) {
		return shownScreen().findViewById(id);
	}

	/** The decor view of the screen the group shows (a root namespace, which the group's findViewById skips). */
	protected static View shownScreen() {
		return ((ViewGroup) BasketGroup.group.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected static void click(int id) {
		view(id).performClick();
	}

	/** The basket table row of that SKU on the shown screen. */
	protected static TableRow row(String sku) {
		TableLayout table = view(R.id.globalBasketDataTable);
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow r = (TableRow) table.getChildAt(i);
			if (sku.contentEquals(((TextView) r.findViewById(R.id.globalBasketSKU)).getText()))
				return r;
		}
		throw new AssertionError("no row " + sku);
	}

	/** Message of the latest alert dialog still showing, or null. */
	protected static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** The basket as the server holds it now, read with the app's GetBasketList call. */
	@SuppressWarnings("unchecked")
	protected static ArrayList<BasketPosition> serverBasket() {
		Object[] got = new Object[1];
		IMService.sharedInstance().fetchBasket(new IMFetchArrayDelegate() {
			public void fetchSuccessWithArrayList(ArrayList list) { got[0] = list; }
			public void fetchFailed() { got[0] = new ArrayList<BasketPosition>(); }
		});
		waitFor(() -> got[0] != null);
		return (ArrayList<BasketPosition>) got[0];
	}
}
