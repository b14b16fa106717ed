/*
 * Tests order tracking through the Tracking tab: the first page of orders, paging to the end,
 * server sorting and the choice of group from the view options popup, and the path from an order
 * to its positions, shipment info and tracking page, including the US variant. Two tests call the
 * comparators and ResponseParser directly, without any screen. The helpers read the static
 * TrackingGroup.group, so openTracking has to run first. Rows are built straight from the adapter
 * instead of from laid-out children. orderListCalls counts GetOrderList lines in the server log to
 * prove how many pages were requested.
 */
package de.sysavel.IMOrder.ui.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import de.sysavel.IMOrder.AppTestBase;
import de.sysavel.IMOrder.entities.IMTrackingGroup;
import de.sysavel.IMOrder.entities.Order;
import de.sysavel.IMOrder.model.ResponseParser;
import de.sysavel.IMOrder.ui.start.IMMobileTabActivity;
import de.sysavel.IMOrder.ui.start.InfoActivity;
import de.sysavel.IMOrderGlobal.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderTrackingTest extends AppTestBase {

	/** Logs in, opens the Tracking tab and waits for the first page of orders. */
	private GlobalTrackingOrdersActivity openTracking(String country, String user) {
		// Waiting for a non-empty list makes sure the first page has loaded before the caller
		// reads counts or rows.
		IMMobileTabActivity tabs = login(country, user);
		tabs.getTabHost().setCurrentTabByTag("tab1");
		waitFor(() -> current() instanceof GlobalTrackingOrdersActivity);
		GlobalTrackingOrdersActivity orders = (GlobalTrackingOrdersActivity) current();
		waitFor(() -> orders.getListView().getCount() > 0);
		return orders;
	}

	/** The screen TrackingGroup shows. */
	private static Activity current() {
		// Returns null until the group exists, so waitFor conditions can poll before the tab is
		// set up.
		return TrackingGroup.group == null ? null : TrackingGroup.group.getLocalActivityManager().getCurrentActivity();
	}

	private static String row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row that doesn't depend on what is on
		// screen.
		return texts(list.getAdapter().getView(position, null, list));
	}

	private static void click(ListView list, int position) {
		// The row view, position and the adapter's id are passed so the list's click listener gets
		// the same arguments as from a real tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	/** Opens the view options popup of the order list. */
	private PopupWindow viewOptions(GlobalTrackingOrdersActivity orders) {
		// The popup content is measured and laid out by hand, 480 wide and at most 2000 high, so
		// its child views have sizes before they are clicked or read.
		orders.findViewById(R.id.header_viewoptions).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = popup.getContentView();
		content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		content.layout(0, 0, 480, content.getMeasuredHeight());
		return popup;
	}

	private int orderListCalls() {
		return (int) server.log().stream().filter(l -> l.startsWith("GET /GetOrderList")).count();
	}

	@Test
	public void ordersOfTheFirstGroup() {
		GlobalTrackingOrdersActivity orders = openTracking("Switzerland", "demo.ch");
		ListView list = orders.getListView();
		assertEquals("All orders", ((android.widget.TextView) orders.findViewById(R.id.header_title)).getText().toString());
		// The first page holds ten orders, newest first.
		assertEquals(10, list.getCount());
		// newest first: 7100014, placed yesterday, 3 x 119.00
		String first = row(list, 0);
		assertTrue(first, first.contains("7100014") && first.contains("PO-1014") && first.contains("Open") && first.contains("357.00"));
	}

	@Test
	public void anotherGroupASortKeyAndPagingToTheEnd() {
		GlobalTrackingOrdersActivity orders = openTracking("Switzerland", "demo.ch");
		ListView list = orders.getListView();

		// paging: the end of the list asks for page 2 (4 more), then page 3 is empty and paging stops
		int calls = orderListCalls();
		// Four rounds are more than the pages that exist. Each round lays out the list, selects
		// the last row and lays out again so the end of the list is reached, then waits for any
		// load to finish. Rounds after the empty page 3 must not send another request.
		for (int i = 0; i < 4; i++) {
			int count = list.getCount();
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
			list.setSelection(count - 1);
			// The second layout applies the selection, which brings the last row into view.
			list.layout(0, 0, 480, 800);
			waitFor(() -> !orders.isLoadingData());
		}
		// 10 orders from page 1 plus 4 from page 2 make 14. calls + 2 counts page 2 and the empty
		// page 3, and no more.
		assertEquals(14, list.getCount());
		assertEquals(calls + 2, orderListCalls());
		assertTrue(row(list, 13).contains("7100001"));

		// sort by value: the server sorts, the list starts again at page 1
		PopupWindow popup = viewOptions(orders);
		// Sorting by value reloads from page 1, so the count falls back from 14 to 10.
		popup.getContentView().findViewById(R.id.ppvalue).performClick();
		waitFor(() -> list.getCount() == 10 && !orders.isLoadingData());
		String first = row(list, 0);
		// 7100001 (1'723.80), the oldest order, is the biggest
		assertTrue(first, first.contains("7100001") && first.contains("1'723.80"));

		// another group from the popup
		popup = viewOptions(orders);
		ListView groups = (ListView) popup.getContentView().findViewById(R.id.list_orderTypes);
		String shown = texts(groups);
		// the groups the app does not offer (last 10, credit check, customer hold) are left out
		assertEquals("All orders\nOpen orders\nShipped orders\nInvoiced orders\nCancelled orders\n", shown);
		// a recycled row shows its own group
		View recycled = groups.getAdapter().getView(1, groups.getAdapter().getView(0, null, groups), groups);
		assertEquals("Open orders\n", texts(recycled));
		findText(groups, "Shipped orders").performClick();
		// The shipped group holds three orders, and the header title has to follow the chosen
		// group.
		waitFor(() -> list.getCount() == 3 && !orders.isLoadingData());
		assertEquals("Shipped orders", ((android.widget.TextView) orders.findViewById(R.id.header_title)).getText().toString());
		for (int i = 0; i < 3; i++)
			assertTrue(row(list, i), row(list, i).contains("Shipped"));
	}

	@Test
	public void orderDetailsShipmentInfoAndTrackingLink() {
		GlobalTrackingOrdersActivity orders = openTracking("Switzerland", "demo.ch");
		ListView list = orders.getListView();
		// back on the order list stays there and keeps it for the way back
		TrackingGroup.group.onBackPressed();
		// 7100010, shipped: 1 x 3701011, 2 x 3701032
		int position = 4;
		// Checking that position 4 holds 7100010 before the click makes any change in list order
		// fail clearly here, not later.
		assertTrue(row(list, position).contains("7100010"));
		click(list, position);
		waitFor(() -> current() instanceof GlobalTrackingOrderDetailsActivity);
		GlobalTrackingOrderDetailsActivity details = (GlobalTrackingOrderDetailsActivity) current();
		ListView positions = (ListView) details.findViewById(R.id.lvglobaltrackingorderdetails);
		// The order has two positions; the second row must hold 3701032.
		waitFor(() -> positions.getCount() == 2);
		String header = texts(details.getWindow().getDecorView());
		assertTrue(header, header.contains("PO-1010") && header.contains("7100010") && header.contains("Shipped"));
		String line = row(positions, 1);
		assertTrue(line, line.contains("3701032"));

		click(positions, 1);
		waitFor(() -> current() instanceof GlobalTrackingOrderInfoActivity);
		GlobalTrackingOrderInfoActivity info = (GlobalTrackingOrderInfoActivity) current();
		ListView carriers = (ListView) info.findViewById(R.id.lvglobaltrackingorderinfo);
		assertEquals(1, carriers.getCount());
		View carrier = carriers.getAdapter().getView(0, null, carriers);
		String shown = texts(carrier);
		assertTrue(shown, shown.contains("Standard delivery"));
		// The tracking link opens InfoActivity inside the group. Its URL must end with this
		// order's tracking path.
		carrier.findViewById(R.id.trackingOrderInfoViewtrackingURL).performClick();
		waitFor(() -> current() instanceof InfoActivity);
		WebView web = (WebView) current().findViewById(R.id.infowebview);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/tracking/7100010-2"));

		// back goes through the group to the shipment info again
		current().onBackPressed();
		// A single back from the info page must leave the group showing the shipment info screen
		// again.
		assertEquals(info.getWindow().getDecorView(),
				((android.view.ViewGroup) TrackingGroup.group.findViewById(android.R.id.content)).getChildAt(0));
		// Two group backs pass the shipment info and the details and return to the order list kept
		// since the start.
		TrackingGroup.group.onBackPressed();
		TrackingGroup.group.onBackPressed();
		assertEquals(orders.getWindow().getDecorView(),
				((android.view.ViewGroup) TrackingGroup.group.findViewById(android.R.id.content)).getChildAt(0));
	}

	@Test
	public void sortKeysPutOrdersWithoutAValueFirst() {
		// Only with has the four sort fields set. Each comparator, built with argument 1, must
		// sort the empty Order ahead of it, so with ends at index 1.
		Order with = new Order();
		with.setCustomerOrderNumber("PO-1");
		with.setOrderNumber("7100001");
		with.setSku("3701001");
		with.setExpectedDeliveryDate("2024-05-01");
		for (Comparator<Order> comparator : Arrays.asList(new IMOrderCustPoComparator(1), new IMOrderNumberComparator(1),
				new IMOrderSkuComparator(1), new IMOrderDeliveryDateComparator(1))) {
			List<Order> sorted = new ArrayList<>(Arrays.asList(with, new Order()));
			Collections.sort(sorted, comparator);
			assertEquals(with, sorted.get(1));
		}
	}

	@Test
	public void usOrderDetailsFromJson() {
		GlobalTrackingOrdersActivity orders = openTracking("United States (global)", "demo.usa");
		ListView list = orders.getListView();
		// For this country the list holds two orders, and the second row is 7400001.
		assertEquals(2, list.getCount());
		assertTrue(row(list, 1).contains("7400001"));
		click(list, 1);
		waitFor(() -> current() instanceof GlobalTrackingOrderDetailsActivity);
		GlobalTrackingOrderDetailsActivity details = (GlobalTrackingOrderDetailsActivity) current();
		ListView positions = (ListView) details.findViewById(R.id.lvglobaltrackingorderdetails);
		waitFor(() -> positions.getAdapter() != null && positions.getCount() == 2);
		String header = texts(details.getWindow().getDecorView());
		assertTrue(header, header.contains("USA-900") && header.contains("7400001") && header.contains("Shipped"));
		assertTrue(row(positions, 0).contains("3701001"));

		click(positions, 0);
		// US positions open their own info screen, whose list uses the lvglobalcartorderdetails id
		// and holds one tracking row.
		waitFor(() -> current() instanceof GlobalTrackingUSOrderInfoActivity);
		ListView tracking = (ListView) current().findViewById(R.id.lvglobalcartorderdetails);
		assertEquals(1, tracking.getCount());
		String shown = row(tracking, 0);
		assertTrue(shown, shown.contains("UPS"));
	}

	@Test
	public void shortGroupOrderAndPositionRowsAreSkipped() {
		// The rows below are parsed under country US and environment L.
		setCountry("US", "L");
		// a group without its day count keeps its record count; one without a code is left out
		ArrayList<IMTrackingGroup> groups = new ResponseParser("1;G;Last 10 orders;LAST10;5\n2;G;All orders\n").getTrackingGroups();
		assertEquals(1, groups.size());
		assertEquals(5, groups.get(0).getNumberOfRecords());
		// an order row without its total and a position row without its line price are left out
		assertEquals(0, new ResponseParser("1\tOpen\tPO-1\t\t05/01/2024\t7100001\n").parseOrders().size());
		assertEquals(0, new ResponseParser("PO-1\tOpen\t05/01/2024\t7100001\tT1\n1\tOpen\t3701013\tMouse\t910-005495\t12.90\n")
				.parseOrderDetails().getOrderPositions().size());
	}
}
