/*
 * One test logs in to the Swiss demo through AppTestBase and then builds screens one after
 * another: global tracking and its group list, the default tracking group's back handling, a
 * product search run inside the search tab's group, search settings, the app tour, the camera
 * screen and the test screen. All of them share the login and the test server, so the order
 * matters: the server is stopped only at the end, where a second search must fail and show the
 * no-results alert.
 */
package de.sysavel.IMOrder.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.DumbCamera;

import de.sysavel.AppTour.AppTourActivity;
import de.sysavel.IMOrder.AppTestBase;
import de.sysavel.IMOrder.entities.IMTrackingGroup;
import de.sysavel.IMOrder.ui.search.SearchGroup;
import de.sysavel.IMOrder.ui.search.SearchProductDetailActivity;
import de.sysavel.IMOrder.ui.search.SearchSettingsActivity;
import de.sysavel.IMOrder.ui.test.TestActivity;
import de.sysavel.IMOrder.ui.tracking.DefaultGlobalTrackingOrdersActivity;
import de.sysavel.IMOrder.ui.tracking.DefaultTrackingGroup;
import de.sysavel.IMOrder.ui.tracking.GlobalTrackingActivity;
import de.sysavel.IMOrder.ui.tracking.TrackingGroup;
import de.sysavel.IMOrderGlobal.R;

/** The remaining screens nothing starts, opened directly after a global login. */
public class LegacyOtherScreensTest extends AppTestBase {

	@Test
	public void trackingGroupsAndTheOtherUnstartedScreens() {
		// The tab screen is kept because the search tab must be made current before its group is
		// used.
		de.sysavel.IMOrder.ui.start.IMMobileTabActivity tabs = login("Switzerland", "demo.ch");
		GlobalTrackingActivity tracking = Robolectric.buildActivity(GlobalTrackingActivity.class, new Intent()).setup().get();
		ListView groups = (ListView) tracking.findViewById(R.id.lvtracking);
		waitFor(() -> groups.getAdapter().getCount() > 0);
		// The group list's header must show the days info text.
		assertTrue(texts(tracking).contains(tracking.getString(R.string.tracking_view_list_header_info_days)));
		// the first group row opens the tracking group with the first group
		groups.performItemClick(null, 0, 0);
		// Clicking the first row must start TrackingGroup with that row's group as the
		// serializable extra "trackingGroup", compared here by description.
		Intent orders = nextStarted(tracking, TrackingGroup.class);
		assertNotNull(orders);
		assertEquals(((IMTrackingGroup) groups.getAdapter().getItem(0)).getDescription(),
				((IMTrackingGroup) orders.getSerializableExtra("trackingGroup")).getDescription());

		DefaultTrackingGroup group = Robolectric.buildActivity(DefaultTrackingGroup.class, new Intent()).setup().get();
		// The default tracking group must open with its order list as the current child activity.
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof DefaultGlobalTrackingOrdersActivity);
		// back on the order list stays there and keeps it for the way back
		ViewGroup content = (ViewGroup) group.findViewById(android.R.id.content);
		View root = content.getChildAt(0);
		group.onBackPressed();
		// After a second view is pushed, back must bring back the original root view itself.
		group.replaceView(new View(group));
		group.onBackPressed();
		assertEquals(root, content.getChildAt(0));

		// a child screen of the search tab's group: started there, as the group starts its screens
		tabs.getTabHost().setCurrentTabByTag("tab2");
		// The detail screen is started through the group's own activity manager under the id
		// "results", and its decor view replaces the group's content.
		SearchGroup.group.replaceView(SearchGroup.group.getLocalActivityManager().startActivity("results",
				new Intent(SearchGroup.group, SearchProductDetailActivity.class).putExtra("searchproduct", "notebook")).getDecorView());
		SearchProductDetailActivity results = (SearchProductDetailActivity) SearchGroup.group.getLocalActivityManager().getActivity("results");
		ListView products = (ListView) results.findViewById(R.id.lvsearchproductdetail);
		// The test waits until the search result list holds ten products.
		waitFor(() -> products.getAdapter().getCount() == 10);

		SearchSettingsActivity settings = Robolectric.buildActivity(SearchSettingsActivity.class, new Intent()).setup().get();
		assertTrue(texts(settings).contains(settings.getString(R.string.searchViewOptions_availability)));

		AppTourActivity tour = Robolectric.buildActivity(AppTourActivity.class, new Intent()).setup().get();
		tour.findViewById(R.id.btn_nothanks).performClick();
		// Declining the tour must finish it.
		assertTrue(tour.isFinishing());

		DumbCamera camera = Robolectric.buildActivity(DumbCamera.class, new Intent()).setup().get();
		// The camera screen must go on to start the capture screen.
		assertNotNull(nextStarted(camera, CaptureActivity.class));

		TestActivity test = Robolectric.buildActivity(TestActivity.class, new Intent()).setup().get();
		// The test screen must show the error dialog text.
		assertTrue(texts(test).contains(test.getString(R.string.error_dialog_text)));
		// a failed search says so and gives the screen back
		server.stop();
		// With the server stopped, the same search is started under a new id, "failed", so a new
		// screen instance runs it.
		SearchGroup.group.replaceView(SearchGroup.group.getLocalActivityManager().startActivity("failed",
				new Intent(SearchGroup.group, SearchProductDetailActivity.class).putExtra("searchproduct", "notebook")).getDecorView());
		// No progress dialog still showing means the search is over; the latest alert must then
		// carry the no-results message.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
		assertEquals(results.getString(R.string.searchView_noresults), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
