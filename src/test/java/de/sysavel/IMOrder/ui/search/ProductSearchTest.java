package de.sysavel.IMOrder.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.sysavel.IMOrder.AppTestBase;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.model.ResponseParser;
import de.sysavel.IMOrder.ui.start.IMMobileTabActivity;
import de.sysavel.IMOrderGlobal.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs A10 to A12: the search tab's product search, its sorting and paging, and the advert banner. */
public class ProductSearchTest extends AppTestBase {

	/** Logs in, opens the search tab and returns the screen it shows. */
	protected ProductListActivity openSearch(String country, String user) {
		IMMobileTabActivity tabs = login(country, user);
		tabs.getTabHost().setCurrentTabByTag("tab2");
		waitFor(() -> SearchGroup.group != null && SearchGroup.group.getLocalActivityManager().getCurrentActivity() instanceof ProductListActivity);
		return (ProductListActivity) SearchGroup.group.getLocalActivityManager().getCurrentActivity();
	}

	/** Types the text, taps Search and waits for this many rows. */
	public static ListView search(ProductListActivity screen, String text, int rows) {
		((EditText) screen.findViewById(R.id.suchfeld)).setText(text);
		screen.findViewById(R.id.SearchButton).performClick();
		ListView list = screen.getListView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && !screen.isLoadingData());
		layout(list);
		return list;
	}

	protected static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 20000);
	}

	static List<Product> rows(ListView list) {
		List<Product> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add((Product) list.getAdapter().getItem(i));
		return rows;
	}

	static ToggleButton toggle(View panel, String label) {
		return (ToggleButton) ((android.view.ViewGroup) findText(panel, label).getParent()).getChildAt(1);
	}

	static boolean hasSearched(List<String> log, int count) {
		return log.stream().filter(l -> l.startsWith("GET /GetProductSearch")).count() == count;
	}

	/** A10: the filter toggles of the country, a search with a filter, the rows, the empty-keyword alert and no results. */
	@Test
	public void searchWithFiltersShowsRowsAndMessages() {
		ProductListActivity screen = openSearch("Switzerland", "demo.ch");
		ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.flipper);
		// CH allows four filters (available, promotions, new, stock or on order): the small options panel shows.
		String options = texts(flipper.getCurrentView());
		assertTrue(options, options.contains("Only available products\n") && options.contains("Only promotions\n")
				&& options.contains("Only new products\n") && options.contains("Only in stock or on order\n"));
		assertTrue(options, !options.contains("licence") && !options.contains("discontinued"));

		// No keyword and no filter: an alert, no request.
		screen.findViewById(R.id.SearchButton).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please enter a keyword or choose a filter.", ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(alert)).getMessage().toString());
		assertTrue(hasSearched(server.log(), 0));

		// "Only new products" narrows the ten notebooks to the new one; the rows show it in full.
		toggle(flipper, "Only new products").performClick();
		ListView list = search(screen, "notebook", 1);
		assertEquals(R.id.first, flipper.getCurrentView().getId());
		String row = texts(list.getChildAt(0));
		assertEquals("Apple MacBook Air 13 M2\n13.6 inch notebook Apple M2 chip 8 GB RAM 256 GB SSD midnight\nApple\nMLY33SM / 3701005\n1'099.00 CHF\navailable\n", row);

		// Without the filter all ten; the B-stock notebook carries its marker, the unavailable monitor is "not available".
		screen.findViewById(R.id.ToggleSearchButton).performClick();
		toggle(flipper, "Only new products").performClick();
		list = search(screen, "notebook", 10);
		list = search(screen, "odyssey", 1);
		assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).contains("not available\n"));

		// Nothing found: the message, no sort bar.
		search(screen, "xyzzy", 0);
		assertEquals("No products found.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.SortButtonBar).getVisibility());
	}

	/** A11: sorting by price, description and relevance both ways; scrolling to the end loads the next page until all hits are there. */
	@Test
	public void sortAndPageThroughResults() {
		ProductListActivity screen = openSearch("Switzerland", "demo.ch");
		ListView list = search(screen, "*", 12);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.SortButtonBar).getVisibility());

		// Scrolling to the end fetches pages 2 and 3; then all 32 are there and no further page is asked for.
		waitFor(() -> { layout(list); return list.getAdapter().getCount() == 32; });
		layout(list);
		layout(list);
		assertTrue(hasSearched(server.log(), 3));
		List<Product> rows = rows(list);
		for (int i = 0; i < rows.size(); i++)
			assertEquals(i, rows.get(i).getRelevancy());

		screen.findViewById(R.id.PriceSortButton).performClick();
		rows = rows(list);
		assertEquals(11.9f, rows.get(0).getPrice(), 0.001);
		assertEquals(1449f, rows.get(31).getPrice(), 0.001);
		screen.findViewById(R.id.PriceSortButton).performClick();
		assertEquals(1449f, rows(list).get(0).getPrice(), 0.001);

		// The direction carries over to the next criterion: descending first, a second tap ascending.
		screen.findViewById(R.id.DescriptionSortButton).performClick();
		assertEquals("Samsung S24C310 24 inch monitor", rows(list).get(0).getDescriptionShort());
		screen.findViewById(R.id.DescriptionSortButton).performClick();
		assertEquals("Apple MacBook Air 13 M2", rows(list).get(0).getDescriptionShort());

		// Relevance restores the order the server sent.
		screen.findViewById(R.id.RelevancySortButton).performClick();
		rows = rows(list);
		for (int i = 0; i < rows.size(); i++)
			assertEquals(i, rows.get(i).getRelevancy());
		screen.findViewById(R.id.RelevancySortButton).performClick();
		rows = rows(list);
		for (int i = 0; i < rows.size(); i++)
			assertEquals(31 - i, rows.get(i).getRelevancy());
		layout(list);
		assertTrue(hasSearched(server.log(), 3));
	}

	/** A12: the advert banner shows an advert's image; tapping it searches for that advert's SKU. */
	@Test
	public void advertBannerSearchesItsSku() {
		ProductListActivity screen = openSearch("Switzerland", "demo.ch");
		View banner = screen.findViewById(R.id.AdImageSwitcherL);
		android.widget.TextView sku = (android.widget.TextView) screen.findViewById(R.id.AdImageSwitcherIdL);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.AdContainerL).getVisibility());
		waitFor(() -> sku.getText().length() > 0);
		assertEquals("3701005", sku.getText().toString());
		banner.performClick();
		ProductListActivity results = (ProductListActivity) SearchGroup.group.getLocalActivityManager().getCurrentActivity();
		ListView list = results.getListView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("3701005", ((EditText) results.findViewById(R.id.suchfeld)).getText().toString());
		assertEquals("Apple MacBook Air 13 M2", rows(list).get(0).getDescriptionShort());
		assertEquals(R.id.first, ((ViewFlipper) results.findViewById(R.id.flipper)).getCurrentView().getId());
		// the replaced screen's banner turns no more
		assertTrue(screen.isDestroyed());
		String lastSku = sku.getText().toString();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(21));
		assertEquals(lastSku, sku.getText().toString());
	}

	@Test
	public void shortProductAndPriceRowsAreSkipped() {
		setCountry("US", "E");
		// a product row cut after field 100 is left out; rows of environment E that stop at field 119, 120 or 121 are read
		assertEquals(0, new ResponseParser(String.join(";", Collections.nCopies(101, "1"))).products().size());
		for (int fields = 120; fields <= 122; fields++)
			assertEquals(1, new ResponseParser(String.join(";", Collections.nCopies(fields, "1"))).products().size());
		// a price row without promotion and ETA leaves the product as it is
		Product product = new Product();
		product.setSku_long("000000000003701013");
		product.setPrice(12.9f);
		new ResponseParser("000000000003701013;5;10;CHF;;In stock;;\n").returnedProductsFromPandA(new ArrayList<>(List.of(product)));
		assertEquals(12.9f, product.getPrice(), 0f);
	}
}
