/*
 * Holds one product's catalogue, price and availability data, mostly as plain fields with
 * accessors, and builds the rows of its price table.
 * orderedPriceElementsShouldConsiderUserPriceSettings reads the shared IMApplication for a context
 * and for the user's price, margin and tax settings. It calls sellPriceWithPercentage for the own
 * price and wraps each row through priceElement. Every amount is formatted by
 * IMHelper.localizedFloatFromString. The price table uses IMApplication.sharedInstance() without a
 * null check, so an instance must exist whenever it is called.
 */
package de.sysavel.IMOrder.entities;

import android.content.Context;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMConstants;
import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrderGlobal.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * One product of a search result. Serializable because it travels as the "product" intent extra;
 * its warehouse infos are Serializable too.
 */
public class Product implements Serializable {

	private static final long serialVersionUID = 1L;
	String productId;
	String sku;
	String sku_long;
	String vendorId;
	String vendorName;
	String vendorCode;
	String descriptionShort;
	String descriptionLong;
	String properties;
	/**
	 * Net price. The price rows treat 0 as no price at all, not as a free item.
	 */
	float price;
	/**
	 * EVP price; a value of 0 drops the EVP row.
	 */
	float evpPrice;
	/**
	 * Shown in place of the net price row when price is 0. Null or empty falls back to the
	 * no-price string.
	 */
	String priceInfo;
	int availableQuantity;
	String availableQuantityText;
	String availabilityInfo;
	String ean;
	String guaranty;
	String group3;
	String imageURL;
	String imageLargeURL;
	String productSheetPDFURL;
	String promotionUntil;
	String promotionName;
	boolean promotionGlobal;
	String eta;
	String bidText;
	boolean bware;
	boolean hasExtraInfo;
	boolean hasFeaturesInfo;
	boolean hasPhotoGallery;
	boolean hasAccessories;
	boolean hasProductPDFSheet;
	int relevancy;
	Date dateOfLastUpdate;
	/**
	 * Null until setWarehouseInfos runs.
	 */
	ArrayList<IMWareHouseInfo> warehouseInfos;
	String hpTopConfigcode;
	/**
	 * These flags are held as strings, not booleans, and are stored without parsing.
	 */
	String isClearanceitem;
	String isCentrallyStocked;
	String directship;
	String islicense;
	String materialtype;
	String isdownloadable;
	/**
	 * Off until a search line sets it; only then may the product be ordered.
	 */
	public boolean canOrderGlobal = false;

	/**
	 * The price plus percentInPercent percent of it, so 100 with 20 gives 120. A price of 0 gives 0,
	 * which callers show as the price info text.
	 */
	public float sellPriceWithPercentage(float percentInPercent) {
		// A price of 49.90 with 15 gives 49.90 + 7.485 = 57.385. A negative percent lowers the
		// price, and float rounding applies.
		return price + (price * percentInPercent / 100f);
	}

	/**
	 * The price rows of the details page, in display order. Each row is a table of two entries
	 * whose keys are the texts to show and whose values say which text is the title and which the
	 * value (IMConstants.PRODUCT_ORDERED_PRICE_TITLE_KEY / _VALUE_KEY). A title of "-" marks a row
	 * that shows its value alone. With considerUserSettings the net price, the EVP and the own sell
	 * price (price plus margin, with tax and gross rows when tax is shown) follow the user's price
	 * settings; without it the net price and the EVP are always listed. A price of 0 shows the price
	 * info text (or the no-price text) in place of the net and own price rows; an EVP of 0 is left
	 * out.
	 */
	public ArrayList<Hashtable<String, String>> orderedPriceElementsShouldConsiderUserPriceSettings(boolean considerUserSettings) {
		// Rows are appended in a fixed order: price or info, EVP, own price, tax, gross. That
		// makes at most five rows.
		ArrayList<Hashtable<String, String>> elements = new ArrayList<Hashtable<String, String>>();
		// The context comes from the application, so resource strings resolve without one from the
		// caller.
		IMApplication app = IMApplication.sharedInstance();
		Context context = app.getIMApplicationContext();

		// Without user settings the net and EVP rows are forced on and the own price forced off.
		// With settings, each row follows its own switch in IMApplication.
		boolean showPrice = !considerUserSettings || app.isShowPrice();
		boolean showEvpPrice = !considerUserSettings || app.isShowEvpPrice();
		boolean showMyPrice = considerUserSettings && app.isShowMyPrice();

		// A zero price takes precedence over showPrice, so the info row appears even when the user
		// has hidden prices.
		if (price == 0) {
			// An empty priceInfo counts as missing, but one made only of spaces does not.
			String info = (priceInfo == null || "".equals(priceInfo)) ? context.getString(R.string.productDetails_no_price) : priceInfo;
			elements.add(priceElement("-", info));
		} else if (showPrice) {
			elements.add(priceElement(context.getString(R.string.product_label_price), IMHelper.localizedFloatFromString(price, 0)));
		}

		// This row does not depend on price, so a product priced 0 that has an EVP still shows the
		// EVP after the info row.
		if (showEvpPrice && evpPrice != 0) {
			elements.add(priceElement(context.getString(R.string.product_label_evp), IMHelper.localizedFloatFromString(evpPrice, 0)));
		}

		// The price != 0 check keeps the own price rows out whenever the info row stands in for
		// the price.
		if (showMyPrice && price != 0) {
			// A price of 100 and a margin of 20 give 120, labelled with the tax-exclusive suffix.
			float sellPrice = sellPriceWithPercentage(app.getProfitMarginInPercent());
			elements.add(priceElement(context.getString(R.string.product_label_sellprice) + " " + context.getString(IMHelper.getTaxExclusiveString()), IMHelper.localizedFloatFromString(sellPrice, 0)));
			if (app.isShowUSt()) {
				float ustInPercent = app.getUstInPercent();
				// Tax is taken on the sell price, not the net price: 120 at 19 gives 22.8, and the
				// gross row shows 142.8.
				float tax = sellPrice * ustInPercent / 100f;
				// The rate is appended as a float, so 19 reads as "19.0%".
				elements.add(priceElement(context.getString(IMHelper.getTaxString()) + " " + ustInPercent + "%", IMHelper.localizedFloatFromString(tax, 0)));
				elements.add(priceElement(context.getString(IMHelper.getTaxDisplayVal()), IMHelper.localizedFloatFromString(sellPrice + tax, 0)));
			}
		}
		return elements;
	}

	/**
	 * The texts are the keys and the role markers are the values, so a title and value must
	 * differ. If they are equal, the second put overwrites the first and the row holds a single
	 * entry.
	 */
	private Hashtable<String, String> priceElement(String title, String value) {
		Hashtable<String, String> element = new Hashtable<String, String>();
		element.put(title, IMConstants.PRODUCT_ORDERED_PRICE_TITLE_KEY);
		element.put(value, IMConstants.PRODUCT_ORDERED_PRICE_VALUE_KEY);
		return element;
	}

	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public String getSku_long() {
		return sku_long;
	}
	public void setSku_long(String sku_long) {
		this.sku_long = sku_long;
	}
	public String getVendorId() {
		return vendorId;
	}
	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}
	public String getVendorName() {
		return vendorName;
	}
	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}
	public String getVendorCode() {
		return vendorCode;
	}
	public void setVendorCode(String vendorCode) {
		this.vendorCode = vendorCode;
	}
	public String getDescriptionShort() {
		return descriptionShort;
	}
	public void setDescriptionShort(String descriptionShort) {
		this.descriptionShort = descriptionShort;
	}
	public String getDescriptionLong() {
		return descriptionLong;
	}
	public void setDescriptionLong(String descriptionLong) {
		this.descriptionLong = descriptionLong;
	}
	public String getProperties() {
		return properties;
	}
	public void setProperties(String properties) {
		this.properties = properties;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public float getEvpPrice() {
		return evpPrice;
	}
	public void setEvpPrice(float evpPrice) {
		this.evpPrice = evpPrice;
	}
	public String getPriceInfo() {
		return priceInfo;
	}
	public void setPriceInfo(String priceInfo) {
		this.priceInfo = priceInfo;
	}
	public int getAvailableQuantity() {
		return availableQuantity;
	}
	public void setAvailableQuantity(int availableQuantity) {
		this.availableQuantity = availableQuantity;
	}
	public String getAvailableQuantityText() {
		return availableQuantityText;
	}
	public void setAvailableQuantityText(String availableQuantityText) {
		this.availableQuantityText = availableQuantityText;
	}
	public void setAvailabilityInfo(String availabilityInfo) {
		this.availabilityInfo = availabilityInfo;
	}
	public String getEan() {
		return ean;
	}
	public void setEan(String ean) {
		this.ean = ean;
	}
	public String getGuaranty() {
		return guaranty;
	}
	public void setGuaranty(String guaranty) {
		this.guaranty = guaranty;
	}
	public String getGroup3() {
		return group3;
	}
	public void setGroup3(String group3) {
		this.group3 = group3;
	}
	public String getImageURL() {
		return imageURL;
	}
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	public void setImageLargeURL(String imageLargeURL) {
		this.imageLargeURL = imageLargeURL;
	}
	public String getProductSheetPDFURL() {
		return productSheetPDFURL;
	}
	public void setProductSheetPDFURL(String productSheetPDFURL) {
		this.productSheetPDFURL = productSheetPDFURL;
	}
	public void setPromotionUntil(String promotionUntil) {
		this.promotionUntil = promotionUntil;
	}
	public void setPromotionName(String promotionName) {
		this.promotionName = promotionName;
	}
	public void setPromotionGlobal(boolean promotionGlobal) {
		this.promotionGlobal = promotionGlobal;
	}
	public String getEta() {
		return eta;
	}
	public void setEta(String eta) {
		this.eta = eta;
	}
	public void setBidText(String bidText) {
		this.bidText = bidText;
	}
	/**
	 * bware is a plain flag and plays no part in the price rows.
	 */
	public boolean isBware() {
		return bware;
	}
	public void setBware(boolean bware) {
		this.bware = bware;
	}
	public boolean isHasExtraInfo() {
		return hasExtraInfo;
	}
	public void setHasExtraInfo(boolean hasExtraInfo) {
		this.hasExtraInfo = hasExtraInfo;
	}
	public boolean isHasFeaturesInfo() {
		return hasFeaturesInfo;
	}
	public void setHasFeaturesInfo(boolean hasFeaturesInfo) {
		this.hasFeaturesInfo = hasFeaturesInfo;
	}
	public boolean isHasPhotoGallery() {
		return hasPhotoGallery;
	}
	public void setHasPhotoGallery(boolean hasPhotoGallery) {
		this.hasPhotoGallery = hasPhotoGallery;
	}
	public boolean isHasAccessories() {
		return hasAccessories;
	}
	public void setHasAccessories(boolean hasAccessories) {
		this.hasAccessories = hasAccessories;
	}
	public boolean isHasProductPDFSheet() {
		return hasProductPDFSheet;
	}
	public void setHasProductPDFSheet(boolean hasProductPDFSheet) {
		this.hasProductPDFSheet = hasProductPDFSheet;
	}
	public int getRelevancy() {
		return relevancy;
	}
	public void setRelevancy(int relevancy) {
		this.relevancy = relevancy;
	}
	public void setDateOfLastUpdate(Date dateOfLastUpdate) {
		this.dateOfLastUpdate = dateOfLastUpdate;
	}
	public ArrayList<IMWareHouseInfo> getWarehouseInfos() {
		return warehouseInfos;
	}
	/**
	 * Keeps the list passed in rather than a copy, so later changes by the caller show through.
	 */
	public void setWarehouseInfos(ArrayList<IMWareHouseInfo> warehouseInfos) {
		this.warehouseInfos = warehouseInfos;
	}
	public String getHpTopConfigcode() {
		return hpTopConfigcode;
	}
	public void setHpTopConfigcode(String hpTopConfigcode) {
		this.hpTopConfigcode = hpTopConfigcode;
	}
	public String getIsClearanceitem() {
		return isClearanceitem;
	}
	public void setIsClearanceitem(String isClearanceitem) {
		this.isClearanceitem = isClearanceitem;
	}
	public String getIsCentrallyStocked() {
		return isCentrallyStocked;
	}
	public void setIsCentrallyStocked(String isCentrallyStocked) {
		this.isCentrallyStocked = isCentrallyStocked;
	}
	public String getDirectship() {
		return directship;
	}
	public void setDirectship(String directship) {
		this.directship = directship;
	}
	public String getIslicense() {
		return islicense;
	}
	public void setIslicense(String islicense) {
		this.islicense = islicense;
	}
	public String getMaterialtype() {
		return materialtype;
	}
	public void setMaterialtype(String materialtype) {
		this.materialtype = materialtype;
	}
	public String getIsdownloadable() {
		return isdownloadable;
	}
	public void setIsdownloadable(String isdownloadable) {
		this.isdownloadable = isdownloadable;
	}

}
