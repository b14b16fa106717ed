package de.sysavel.IMOrder.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.sysavel.IMOrder.AppTestBase;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.search.ProductListActivity;
import de.sysavel.IMOrder.ui.search.SearchGroup;
import de.sysavel.IMOrder.ui.start.IMMobileTabActivity;
import de.sysavel.IMOrderGlobal.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs A13 to A17: the product page, its additional info, accessories and photos, and adding to the cart. */
public class ProductDetailsTest extends AppTestBase {

	static Activity current() {
		return SearchGroup.group.getLocalActivityManager().getCurrentActivity();
	}

	/** Logs in, searches on the search tab and opens the first row's product page. */
	ProductDetailsActivity openProduct(String country, String user, String text) {
		IMMobileTabActivity tabs = login(country, user);
		tabs.getTabHost().setCurrentTabByTag("tab2");
		waitFor(() -> SearchGroup.group != null && current() instanceof ProductListActivity);
		ProductListActivity screen = (ProductListActivity) current();
		((EditText) screen.findViewById(R.id.suchfeld)).setText(text);
		screen.findViewById(R.id.SearchButton).performClick();
		ListView list = screen.getListView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && !screen.isLoadingData());
		list.performItemClick(null, 0, 0);
		ProductDetailsActivity details = (ProductDetailsActivity) current();
		waitFor(() -> !server.log().isEmpty() && server.log().get(server.log().size() - 1).contains("GetPandA") || page(details).contains("Zurich"));
		return details;
	}

	static String page(Activity details) {
		WebView web = (WebView) details.findViewById(R.id.productWebView);
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** A13, A14, A16, A17 (E): the page with price, availability and warehouses, the info rows, the photos, and adding two pieces. */
	@Test
	public void productPageInfoPhotosAndBasket() {
		ProductDetailsActivity details = openProduct("Switzerland", "demo.ch", "3701001");
		waitFor(() -> page(details).contains("Zurich"));
		String html = page(details);
		assertTrue(html, html.contains("<h3>HP ProBook 450 G9</h3>"));
		assertTrue(html, html.contains("<tr><th>EAN</th><td>0196548123451</td></tr>"));
		assertTrue(html, html.contains("14 in warehouse Zurich<br>3 in warehouse Geneva"));
		assertTrue(html, !html.contains("{"));
		// Flags F, G, X, S and accessories: every row shows.
		waitFor(() -> shown(details, R.id.productAccessoriesButton));
		for (int id : new int[] { R.id.productDescriptionButton, R.id.productPropertiesButton, R.id.productDatasheetButton, R.id.productPhotosButton })
			assertTrue(shown(details, id));

		// A16: photos, the first one large.
		details.findViewById(R.id.productPhotosButton).performClick();
		waitFor(() -> shown(details, R.id.productPhotoLarge));
		assertTrue(((LinearLayout) details.findViewById(R.id.productPhotosLayout)).getChildCount() > 0);

		// A17: two pieces into the cart; then the cart holds the product.
		((EditText) details.findViewById(R.id.productQtyEdit)).setText("0");
		details.findViewById(R.id.productAddButton).performClick();
		assertEquals("Please enter a quantity from 1 to 9999.", ShadowToast.getTextOfLatestToast());
		((EditText) details.findViewById(R.id.productQtyEdit)).setText("2");
		details.findViewById(R.id.productAddButton).performClick();
		waitFor(() -> "The product has been added to the cart.".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(IMService.sharedInstance().getBasket().positionForSKU("3701001"));
		assertEquals(2, IMService.sharedInstance().getBasket().positionForSKU("3701001").getAmount());

		// A14: the marketing text in its own screen, back to the product.
		details.findViewById(R.id.productDescriptionButton).performClick();
		Activity info = current();
		assertTrue(info instanceof AditionalProductInfoActivity);
		WebView web = (WebView) info.findViewById(R.id.webview);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("ProBook"));

		// a failed load gives the screen back
		info.onBackPressed();
		server.stop();
		details.findViewById(R.id.productPropertiesButton).performClick();
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
	}

	/** A15 (E): the accessory groups of a product, then a group's products. */
	@Test
	public void accessoryGroupsAndTheirProducts() {
		ProductDetailsActivity details = openProduct("Switzerland", "demo.ch", "3701001");
		waitFor(() -> shown(details, R.id.productAccessoriesButton));
		details.findViewById(R.id.productAccessoriesButton).performClick();
		AccessoryActivity groups = (AccessoryActivity) current();
		waitFor(() -> groups.getCount() == 3);
		ListView list = (ListView) groups.findViewById(R.id.lvaccessory);
		assertEquals("Bags", groups.getItem(0).getName());
		list.performItemClick(null, 0, 0);
		AccessoryProductsListActivty products = (AccessoryProductsListActivty) current();
		waitFor(() -> products.getCount() == 2);
		assertEquals("3701020", products.getItem(0).getSku());
	}

	/** L (Germany): the page with UPC/EAN, the accessories as one group of all SKUs, and adding to the cart through UpdateBasket. */
	@Test
	public void legacyProductAccessoriesAndBasket() {
		ProductDetailsActivity details = openProduct("Germany", "demo.de", "3701002");
		waitFor(() -> page(details).contains("Zurich"));
		assertTrue(page(details), page(details).contains("<tr><th>EAN</th><td>0196548123468</td></tr>"));
		details.findViewById(R.id.productAddButton).performClick();
		waitFor(() -> "The product has been added to the cart.".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(IMService.sharedInstance().getBasket().positionForSKU("3701002"));

		waitFor(() -> shown(details, R.id.productAccessoriesButton));
		details.findViewById(R.id.productAccessoriesButton).performClick();
		AccessoryActivity groups = (AccessoryActivity) current();
		waitFor(() -> groups.getCount() == 1);
		assertEquals(3, groups.getItem(0).getSize());
		((ListView) groups.findViewById(R.id.lvaccessory)).performItemClick(null, 0, 0);
		AccessoryProductsListActivty products = (AccessoryProductsListActivty) current();
		waitFor(() -> products.getCount() == 3);
	}
}
