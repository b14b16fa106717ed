/*
 * Drives three screens through Robolectric: the price display settings, the campaign list with its
 * product list, and the supplies search with its manufacturer wheel, advert banner and sort
 * comparator. The campaign and supplies tests first log in through LegacyStartTest.legacyLogin.
 * They then wait for adapters that fill in the background before they assert on the rendered text.
 * A screen opened by a tap is rebuilt from the Intent it started, so each step between screens is
 * checked by what was started. Advert timing is checked by moving the main looper's clock forward.
 */
package de.sysavel.IMOrder.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import de.sysavel.IMOrder.AppTestBase;
import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMConstants;
import de.sysavel.IMOrder.entities.SuppliesProduct;
import de.sysavel.IMOrder.model.IMNoParametersDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.campaigns.CampaignsActivity;
import de.sysavel.IMOrder.ui.campaigns.CampaignsProductsListActivity;
import de.sysavel.IMOrder.ui.search.HorizontalListView;
import de.sysavel.IMOrder.ui.settings.EditSettings;
import de.sysavel.IMOrder.ui.supplies.IMSuppliesComparator;
import de.sysavel.IMOrder.ui.supplies.SuppliesActivitySearch;
import de.sysavel.IMOrderGlobal.R;

/** Price display settings, campaigns and supplies: screens nothing in the program starts. */
public class LegacyScreensTest extends AppTestBase {

	@Test
	public void settingsShowTheCountrysTitlesAndMirrorChangesIntoTheApplication() {
		launch();
		// The country picked here decides which titles the settings screen shows, so it has to be
		// picked before the screen is built.
		pickCountry("Canada");
		// paused and resumed before the edits, which must still reach the application
		EditSettings settings = Robolectric.buildActivity(EditSettings.class, new Intent()).setup().pause().resume().get();
		CheckBoxPreference evp = (CheckBoxPreference) settings.findPreference("settings_evp");
		CheckBoxPreference net = (CheckBoxPreference) settings.findPreference("settings_ek");
		CheckBoxPreference own = (CheckBoxPreference) settings.findPreference("settings_vk");
		EditTextPreference tax = (EditTextPreference) settings.findPreference("settings_ust");
		EditTextPreference margin = (EditTextPreference) settings.findPreference("settings_marge");
		// The retail price title comes from the Canada-specific string resource, which shows that
		// the chosen country reached the screen.
		assertEquals(settings.getString(R.string.setting_evp_ca), evp.getTitle().toString());
		assertEquals(settings.getString(R.string.setting_desc_taxe), own.getSummary().toString());
		assertEquals(settings.getString(R.string.setting_taxeshow), settings.findPreference("settings_ustshow").getTitle().toString());
		// The tax title ends with the current percentage, which is 0.0 before any edit.
		assertEquals(settings.getString(R.string.setting_taxe) + " 0.0", tax.getTitle().toString());
		// These are the defaults: the retail and net prices are on and the own price is off.
		assertTrue(evp.isChecked() && net.isChecked() && !own.isChecked());

		// Setting the text of these preferences is the user's edit, and the application must pick
		// it up at once without a save step.
		tax.setText("7.5");
		// The margin is not a number, and the next assertions show that it leaves the margin at 0
		// instead of failing.
		margin.setText("abc");
		assertEquals(7.5f, IMApplication.sharedInstance().getUstInPercent(), 0f);
		// The title is rebuilt from the new value, so "7.5" shows as the tax label followed by "
		// 7.5".
		assertEquals(settings.getString(R.string.setting_taxe) + " 7.5", tax.getTitle().toString());
		assertEquals(0f, IMApplication.sharedInstance().getProfitMarginInPercent(), 0f);
		// the own sell price switches the net and retail prices off
		own.setChecked(true);
		assertTrue(IMApplication.sharedInstance().isShowMyPrice());
		// The net price is not only unchecked but also disabled, so the user cannot turn it back
		// on while the own price is chosen.
		assertFalse(net.isChecked() || net.isEnabled() || evp.isChecked());
		assertFalse(IMApplication.sharedInstance().isShowPrice() || IMApplication.sharedInstance().isShowEvpPrice());
	}

	@Test
	public void campaignsListTheirProducts() {
		LegacyStartTest.legacyLogin("001");
		CampaignsActivity campaigns = Robolectric.buildActivity(CampaignsActivity.class, new Intent()).setup().get();
		ListView list = (ListView) campaigns.findViewById(R.id.lvcampaigns);
		// The campaigns arrive in the background, so the test polls until the adapter holds at
		// least one row.
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertTrue(texts(campaigns).contains("Spring business deal"));
		// The row view is null because the click listener needs only the position, and position 0
		// is the first campaign.
		list.performItemClick(null, 0, 0);
		Intent next = nextStarted(campaigns, CampaignsProductsListActivity.class);
		CampaignsProductsListActivity products = Robolectric.buildActivity(CampaignsProductsListActivity.class, next).setup().get();
		ListView productList = (ListView) products.findViewById(R.id.lvcampaignsproduct);
		waitFor(() -> productList.getAdapter().getCount() > 0);
		// The product list's header repeats the tapped campaign's name, so the started Intent
		// carries that campaign.
		assertEquals("Spring business deal", ((TextView) products.findViewById(R.id.header_title)).getText().toString());
		// At least one price with a euro sign is rendered in the product list.
		assertTrue(LegacyBasketTest.shown(products).contains("€"));
	}

	@Test
	public void suppliesSearchByManufacturerSortAndCompatibleProducts() {
		LegacyStartTest.legacyLogin("001");
		// The screen is only created and not started, so the search button can be pressed before
		// the manufacturers have loaded.
		ActivityController<SuppliesActivitySearch> screen = Robolectric.buildActivity(SuppliesActivitySearch.class, new Intent()).create();
		SuppliesActivitySearch supplies = screen.get();
		HorizontalListView wheel = (HorizontalListView) supplies.findViewById(R.id.wheel_manufacturer);
		// a search while the manufacturers still load searches without one
		assertNull(wheel.getAdapter());
		supplies.findViewById(R.id.SearchButton).performClick();
		// The rest of the lifecycle runs only after the early search, and it makes the screen
		// visible for the checks that follow.
		screen.start().postCreate(null).resume().visible();
		ListView results = (ListView) supplies.findViewById(R.id.lvsearchproductdetail);
		waitFor(() -> results.getAdapter().getCount() > 0);
		assertTrue(texts(supplies).contains("HL-L2350DW"));
		supplies.findViewById(R.id.ToggleSearchButton).performClick();
		// Switching the search mode loads the manufacturer wheel, which must hold more than one
		// entry before an entry can be chosen.
		waitFor(() -> wheel.getAdapter() != null && wheel.getAdapter().getCount() > 1);
		// The wheel is measured so that it has a first child view to long-press.
		wheel.measure(0, 0);
		// typing on the long-pressed wheel jumps to the manufacturer
		wheel.getChildAt(0).performLongClick();
		assertEquals(View.VISIBLE, supplies.findViewById(R.id.SearchViewOptionsTransLayer).getVisibility());
		((EditText) supplies.findViewById(R.id.SearchViewOptionsPopupTextView)).setText("hp");
		// The lower-case "hp" selects the entry shown as "HP", so matching the typed text ignores
		// case.
		assertEquals("HP", ((TextView) wheel.getSelectedView()).getText().toString());
		supplies.findViewById(R.id.WheelPopupOKButton).performClick();
		assertEquals(View.VISIBLE, supplies.findViewById(R.id.SuchfeldContainer).getVisibility());

		((EditText) supplies.findViewById(R.id.suchfeld)).setText("printer");
		supplies.findViewById(R.id.SearchButton).performClick();
		waitFor(() -> results.getAdapter().getCount() > 0);
		String shown = texts(supplies);
		// With a manufacturer chosen, the same kind of search lists only that manufacturer's
		// models, and the model from the first search is gone.
		assertTrue(shown, shown.contains("DeskJet 2710e") && shown.contains("LaserJet Pro M404dn") && !shown.contains("HL-L2350DW"));
		supplies.findViewById(R.id.TypeSortButton).performClick();
		results.performItemClick(null, 0, 0);
		// awaitStarted is used here because the product screen is started only after the tapped
		// row has been handled.
		CampaignsProductsListActivity products = Robolectric.buildActivity(CampaignsProductsListActivity.class,
				awaitStarted(supplies, CampaignsProductsListActivity.class)).setup().get();
		assertTrue(LegacyBasketTest.shown(products).contains("DeskJet 2710e"));
		assertTrue(((ListView) products.findViewById(R.id.lvcampaignsproduct)).getAdapter().getCount() > 0);

		// a device without compatible products is reported as a failure
		SuppliesProduct device = new SuppliesProduct();
		device.setManufacturer("HP");
		device.setDeviceType("Inkjet printer");
		device.setModel("DeskJet 1000");
		// The one-element array lets the anonymous delegate set a flag that the waiting lambda can
		// read.
		boolean[] failed = new boolean[1];
		IMService.sharedInstance().fetchSuppliesForProduct(device, new IMNoParametersDelegate() {
			public void onSuccessIMNoParametersDelegate() {}
			public void onFailureIMNoParametersDelegate() { failed[0] = true; }
		});
		waitFor(() -> failed[0]);

		// the banner shows each advert in turn every 10 s, and rests while the screen is hidden
		TextView advertSku = (TextView) supplies.findViewById(R.id.advertTextViewSupplies);
		assertEquals("3701005", advertSku.getText().toString());
		// After 20 simulated seconds the banner has moved from the first SKU to another one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals("3701002", advertSku.getText().toString());
		screen.pause().stop();
		// After pause and stop, 10 more seconds leave the text unchanged, so the rotation waits
		// while the screen is hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("3701002", advertSku.getText().toString());

		// a product missing from the list sorts first
		SuppliesProduct printer = new SuppliesProduct();
		printer.setModel("DeskJet 2710e");
		ArrayList<SuppliesProduct> list = new ArrayList<SuppliesProduct>(Arrays.asList(printer, null));
		// With direction 1 and sort by product, the null entry is placed before the product.
		Collections.sort(list, new IMSuppliesComparator(1, IMConstants.SortOrderSearchResult.SORT_BY_PRODUCT));
		assertEquals(Arrays.asList(null, printer), list);
	}
}
