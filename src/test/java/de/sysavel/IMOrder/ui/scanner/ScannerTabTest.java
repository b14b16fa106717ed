/*
 * Drives the Scanner tab end to end: it logs in, opens the fourth tab, enters a code on the
 * capture screen, then follows the result list, the product details and the way back, all inside
 * the tab's activity group. The helpers current() and shown() read the static ScannerGroup.group,
 * so they work only after the tab has been opened. Comparing an activity's decor view with the
 * first child of the group's content frame proves that this activity is the one shown in the tab.
 */
package de.sysavel.IMOrder.ui.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.ScannerGroup;

import de.sysavel.IMOrder.AppTestBase;
import de.sysavel.IMOrder.ui.product.ProductDetailsActivity;
import de.sysavel.IMOrder.ui.search.ProductListActivity;
import de.sysavel.IMOrder.ui.start.IMMobileTabActivity;
import de.sysavel.IMOrderGlobal.R;

import org.junit.Test;

public class ScannerTabTest extends AppTestBase {

	/**
	 * Returns null while ScannerGroup.group is still unset, so waitFor conditions can poll it
	 * before the tab has built its group.
	 */
	private static Activity current() {
		return ScannerGroup.group == null ? null : ScannerGroup.group.getLocalActivityManager().getCurrentActivity();
	}

	/** The view the Scanner tab shows. */
	private static View shown() {
		// Unlike current(), there is no null check here, so call it only once the group exists.
		return ((ViewGroup) ScannerGroup.group.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void aScannedCodeShowsThatProductInTheTab() {
		IMMobileTabActivity tabs = login("Switzerland", "demo.ch");
		tabs.getTabHost().setCurrentTabByTag("tab4");
		waitFor(() -> current() instanceof CaptureActivity);
		// The first capture screen is kept so the end of the test can tell it apart from the new
		// one.
		Activity scanner = current();

		// the EAN of the HP ProBook 450 G9
		((EditText) scanner.findViewById(android.R.id.edit)).setText("0196548123451");
		// Submitting the code makes the group replace the capture screen with a result list.
		scanner.findViewById(android.R.id.button1).performClick();
		waitFor(() -> current() instanceof ProductListActivity);
		ProductListActivity results = (ProductListActivity) current();
		ListView list = results.getListView();
		// The code must match exactly one row; the row is built straight from the adapter, so no
		// layout pass is needed.
		waitFor(() -> list.getCount() == 1);
		String shown = texts(list.getAdapter().getView(0, null, list));
		assertTrue(shown, shown.contains("HP ProBook 450 G9"));
		// shown inside the tab
		assertEquals(results.getWindow().getDecorView(), shown());

		// details of the product, then back to the results and back to the scanner
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitFor(() -> current() instanceof ProductDetailsActivity);
		WebView page = (WebView) current().findViewById(R.id.productWebView);
		// The details page arrives as HTML data rather than a URL, so it is read from the shadow's
		// last loadDataWithBaseURL call.
		String details = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(details, details.contains("HP ProBook 450 G9"));
		// Back from the details must show the same results instance again.
		current().onBackPressed();
		assertEquals(results.getWindow().getDecorView(), shown());
		// back in the results starts a fresh scanner
		results.onBackPressed();
		// The second condition rules out the old capture screen, so the group must have started a
		// new one.
		waitFor(() -> current() instanceof CaptureActivity && current() != scanner);
		assertEquals(current().getWindow().getDecorView(), shown());
	}
}
