/*
 * Robolectric unit tests pin down rules of entity and model classes: the price rows a product
 * builds from the shared application's price settings and country format, the order of basket ids
 * by the date at their start, basket readiness, reading a stored carrier code, parsing a product
 * group text and keeping one marked position per SKU. The price test changes the shared
 * IMApplication singleton step by step (country, show flags, tax and margin), so each step's
 * expected rows depend on the settings the steps before it left in place.
 */
package de.sysavel.IMOrder.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMConstants;
import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.model.IMBasketDateComparator;
import de.sysavel.IMOrder.model.IMBasketIdComparator;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.model.ProductGroups;
import de.sysavel.IMOrder.ui.basket.BasketPositionDAO;
import de.sysavel.IMOrder.ui.helper.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntityRulesTest {

	/**
	 * Each price row maps its display texts to role keys, and the title is the entry whose value
	 * is the title key; the entries are scanned and that entry's text is returned, or null when
	 * the row has no title entry.
	 */
	private static String title(Hashtable<String, String> row) {
		for (String key : row.keySet())
			if (row.get(key).equals(IMConstants.PRODUCT_ORDERED_PRICE_TITLE_KEY))
				return key;
		return null;
	}

	@Test
	public void priceRowsFollowThePriceSettings() {
		IMApplication app = IMApplication.sharedInstance();
		app.setIMApplicationContext(RuntimeEnvironment.getApplication());
		// The country set here drives formatting: the EUR prefix, the dot as thousands separator
		// and the comma for decimals, as the "EUR 120,00" and "EUR 1.234,50" expectations below
		// require.
		Country country = new Country();
		country.setCountryId("DE");
		country.setCurrency("EUR");
		country.setThousandSeperator(".");
		country.setDecimalSeperator(",");
		country.setXtrainfo(false);
		app.setCountry(country);
		Product product = new Product();
		product.setPrice(100f);
		product.setEvpPrice(150f);
		// A 10 percent surcharge on 100 gives 100 * 1.10 = 110, compared within 0.001 because the
		// result is a float.
		assertEquals(110f, product.sellPriceWithPercentage(10f), 0.001f);

		app.setShowPrice(true);
		app.setShowEvpPrice(false);
		app.setShowMyPrice(false);
		// With only the net price switched on and the user's settings respected, exactly one row
		// results.
		assertEquals(1, product.orderedPriceElementsShouldConsiderUserPriceSettings(true).size());
		// Without the user's settings the net price and the EVP always show, the own price never.
		assertEquals(2, product.orderedPriceElementsShouldConsiderUserPriceSettings(false).size());

		app.setShowPrice(false);
		app.setShowMyPrice(true);
		app.setShowUSt(true);
		app.setUstInPercent(10f);
		// A 20 percent margin on the net price 100 gives the own price 120; tax at 10 percent of
		// that is 12, and own price plus tax gives 132.
		app.setProfitMarginInPercent(20f);
		ArrayList<Hashtable<String, String>> rows = product.orderedPriceElementsShouldConsiderUserPriceSettings(true);
		// Own price (120), its tax (12) and the gross price (132).
		assertEquals(3, rows.size());
		// The lookup by amount text finds the value key only if the amount is formatted exactly
		// so, currency prefix and comma decimals included.
		assertEquals(IMConstants.PRODUCT_ORDERED_PRICE_VALUE_KEY, rows.get(0).get("EUR 120,00"));
		assertEquals(IMConstants.PRODUCT_ORDERED_PRICE_VALUE_KEY, rows.get(1).get("EUR 12,00"));
		assertEquals(IMConstants.PRODUCT_ORDERED_PRICE_VALUE_KEY, rows.get(2).get("EUR 132,00"));
		// The tax row's title ends with the rate as the float prints, 10.0%.
		assertTrue(title(rows.get(1)).endsWith("10.0%"));

		product.setPrice(0f);
		rows = product.orderedPriceElementsShouldConsiderUserPriceSettings(true);
		// With a zero net price, the first row's title becomes a single dash.
		assertEquals("-", title(rows.get(0)));

		for (String countryId : new String[] { "NL", "BE" }) {
			country.setCountryId(countryId);
			// The country id is changed on the object already set on the application, and for each
			// id 1234.5 must still format with the country's separators as EUR 1.234,50.
			assertEquals("EUR 1.234,50", IMHelper.localizedFloatFromString(1234.5f, 0));
		}
	}

	@Test
	public void basketIdsSortNewestFirstByTheirDate() {
		// A plain year-month-day string gives null, so that format is not accepted by strToDate.
		assertNull(Utils.strToDate("2014-03-12"));
		BasketPosition older = new BasketPosition();
		older.setBasketId("31.12.2013-12345-01");
		BasketPosition newer = new BasketPosition();
		newer.setBasketId("01.03.2014-12345-01");
		BasketPosition undated = new BasketPosition();
		undated.setBasketId("Mobile Basket");
		List<BasketPosition> baskets = new ArrayList<BasketPosition>(Arrays.asList(newer, undated, older));
		// Ids that start with a day.month.year date sort newest first, 01.03.2014 before
		// 31.12.2013, and an id without a leading date goes after all dated ones.
		Collections.sort(baskets, new IMBasketDateComparator("de"));
		assertEquals(Arrays.asList(newer, older, undated), baskets);
		List<String> ids = new ArrayList<String>(Arrays.asList("01.03.2014-12345-01", "Mobile Basket", "31.12.2013-12345-01"));
		// The id comparator gives plain strings the same order the date comparator gives
		// positions.
		Collections.sort(ids, new IMBasketIdComparator("de"));
		assertEquals(Arrays.asList("01.03.2014-12345-01", "31.12.2013-12345-01", "Mobile Basket"), ids);
	}

	@Test
	public void basketUpdatedASecondAgoIsReady() {
		Basket basket = new Basket();
		// A basket last updated one second ago must already count as ready.
		basket.setLastUpdateDate(new Date(System.currentTimeMillis() - 1000));
		assertTrue(basket.isBasketReady());
	}

	@Test
	public void storedCarrierCodeIsReadInANewProcess() {
		// Carrier code and its text are written straight into the "IMUserPrefs" preferences, and a
		// fresh IMApplication, not the shared instance, must read the text back from them.
		RuntimeEnvironment.getApplication().getSharedPreferences("IMUserPrefs", 0).edit()
				.putString(IMApplication.CARRIER_CODE, "02").putString(IMApplication.CARRIER_CODE_TEXT, "02 - Express").commit();
		assertEquals("02 - Express", new IMApplication().getCarrierCodes(RuntimeEnvironment.getApplication()).getText());
	}

	@Test
	public void groupCombinationWithoutGroup3IsRead() {
		// The shared service's prefix index is set to empty before parsing, so the result does not
		// depend on a value another test left there.
		IMService.sharedInstance().setProductGroupsPrefixIndex("");
		// The HERSTELLER, GRUPPE1 to GRUPPE3 and KOMBI sections each have a header line followed
		// by entries; the KOMBI line names no group-3 id, yet group 3's list must still hold its
		// element Colour.
		ProductGroups groups = new ProductGroups("HERSTELLER;X;X\n11;HP\nGRUPPE1;X;X\n21;Printers\nGRUPPE2;X;X\n31;Inkjet\n"
				+ "GRUPPE3;X;X\n41;Colour\nKOMBI;X;X\n11;21;31;\nTIER_I_STATUS=\"OK\"");
		assertEquals("Colour", ((ProductGroup) groups.elementsForProductGroup(ProductGroups.groupTypeGroup3).get(0)).getName());
	}

	@Test
	public void markedPositionsAreOnePerSku() {
		// A1 appears twice, once ticked and once not, so keeping one position per SKU leaves two
		// of the three.
		IMApplication.sharedInstance().setMarkedBasketPosition(new ArrayList<BasketPositionDAO>(Arrays.asList(
				new BasketPositionDAO("A1", true), new BasketPositionDAO("B2", true), new BasketPositionDAO("A1", false))));
		assertEquals(2, IMApplication.sharedInstance().getMarkedBasketPosition().size());
	}
}
