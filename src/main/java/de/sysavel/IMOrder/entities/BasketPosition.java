/*
 * One basket line: product data, ordered amount and price, the basket and line it belongs to, and
 * two flags. A new position counts toward an order by default. dateFromBasketId reads a dd.MM.yyyy
 * date from the first ten characters of the basket id and falls back to the current time.
 */
package de.sysavel.IMOrder.entities;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BasketPosition {
	String basketId; 
	String postext; 
	String sku; 
	String productName; 
	float price; 
	int amount; 
	int availableQuantity;
	int sortIndex;
	String imageURL; 
    /**
     * Boxed, so these can be null; Basket unboxes isPartOfOrder, which throws on null. Both start
     * true.
     */
    Boolean isPartOfOrder=true;
    Boolean isHeaderPos=true;
	String basketLineId;
	String basketUserId;
	String skuLong;
	public BasketPosition(){
        super();
        isPartOfOrder=true;
    }
	
    public Boolean isPartOfOrder() {
		return isPartOfOrder;
	}

	public void setIsPartOfOrder(Boolean isPartOfOrder) {
		this.isPartOfOrder = isPartOfOrder;
	}

	public String getSkuLong() {
		return skuLong;
	}

	public void setSkuLong(String skuLong) {
		this.skuLong = skuLong;
	}
	
	public Boolean getIsHeaderPos() {
		return isHeaderPos;
	}

	public String getBasketLineId() {
		return basketLineId;
	}

	public void setBasketLineId(String basketLineId) {
		this.basketLineId = basketLineId;
	}
	
	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public void setIsHeaderPos(Boolean isHeaderPos) {
		this.isHeaderPos = isHeaderPos;
	}

    public String getBasketUserId() {
        return basketUserId;
    }

    public void setBasketUserId(String basketUserId) {
        this.basketUserId = basketUserId;
    }

    public Date dateFromBasketId() {
		Date output = null;
		// An id shorter than ten characters gives the current time instead of a parsed date; a
		// null id throws.
		if (getBasketId().length() < 10) {
			return new Date();
		} else {
			// The first ten characters must have the form two-digit day, two-digit month and
			// four-digit year joined by dots. The result is midnight in the default time zone, and
			// the lenient default parsing rolls an out-of-range day over into the next month.
			String datePartOfBasketId = getBasketId().substring(0, 10);
			String pattern = "dd.MM.yyyy";
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern,
					Locale.US);
			try {
				output = simpleDateFormat.parse(datePartOfBasketId);
			} catch (ParseException e) {
				Log.e("BasketPosition", "error parsing date from basketId " + datePartOfBasketId);				
				output = new Date();
			}
		}
		return output;		
	}
	
	public String getBasketId() {
		return basketId;
	}
	public void setBasketId(String basketId) {
		this.basketId = basketId;
	}
	public String getPostext() {
		return postext;
	}
	public void setPostext(String postext) {
		this.postext = postext;
	}
	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public String getProductName() {
		return productName;	
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public int getAvailableQuantity() {
		return availableQuantity;
	}
	public void setAvailableQuantity(int availableQuantity) {
		this.availableQuantity = availableQuantity;
	}
	public String getImageURL() {
		return imageURL;
	}
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

}
