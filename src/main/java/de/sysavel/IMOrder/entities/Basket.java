/*
 * Shopping basket state: the current positions, the basket ids and the selected basket ids, the
 * positions being shown, a carrier code, and a timestamp of the last refresh. Position lists are
 * replaced through setBasketPositions rather than edited in place. updatePositions carries the
 * user's choice to leave items out of an order across a refresh, and isBasketReady treats the data
 * as current for ten seconds afterwards. The totals count only positions flagged as part of the
 * order.
 */
package de.sysavel.IMOrder.entities;

import de.sysavel.IMOrder.model.IMService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Basket implements Serializable {
	public static final String MESSAGE_DESC_KEY = "description";
	public static final String MESSAGE_TITLE_KEY = "title";
	private static final long serialVersionUID = -9030538744761034700L;

    /**
     * A window in seconds; isBasketReady multiplies it by 1000 to compare against millisecond
     * timestamps.
     */
    static final int BASKET_FRESH_FOR_SECONDS = 10;

    String basketId;
	String carrierCode;
	Date lastUpdateDate;
	ArrayList<BasketPosition> basketPositions = new ArrayList<BasketPosition>();
	ArrayList<String> basketIds = new ArrayList<String>();
    ArrayList<String> selectedBasketIds = new ArrayList<String>();
	ArrayList<BasketPosition> showingBasketPositions = new ArrayList<BasketPosition>();

    public String getBasketId() {
        return basketId;
    }

    public void setBasketId(String basketId) {
        this.basketId = basketId;
    }

    /**
     * Builds a new list, keeping the order, in which each position with the same basketLineId is
     * replaced by modPosition; with no match the copy is unchanged. The result is stored on the
     * basket held by IMService, not through this object's own setter. A null basketLineId on an
     * existing position throws.
     */
    public void updatePosition(BasketPosition modPosition){
        ArrayList<BasketPosition> copyOfPos = new ArrayList<BasketPosition>();
        for (BasketPosition position : basketPositions){
            if(position.basketLineId.equals(modPosition.basketLineId)){
                copyOfPos.add(modPosition);
            }else{
                copyOfPos.add(position);
            }
        }
        IMService.sharedInstance().getBasket().setBasketPositions(copyOfPos);
    }

    public void updatePositions(ArrayList<BasketPosition> newPositions) {
        // Each key joins sku and basket id with a semicolon, so sku A1 in basket B7 becomes A1;B7,
        // and the same sku in two baskets is tracked separately.
        Set<String> skusInBasketsNotToOrder = new HashSet<String>();
        for(BasketPosition position: basketPositions){
            // The Boolean is unboxed here, so a null flag throws.
            if(position.isPartOfOrder == false){
                skusInBasketsNotToOrder.add(position.getSku() + ";" + position.getBasketId());
            }
        }

        // The exclusions are read before the list is replaced and then reapplied to matching new
        // positions; a position not seen before keeps the flag it arrived with.
        setBasketPositions(newPositions);
        setLastUpdateDate(new Date());

        for (BasketPosition position: basketPositions){
            String skuInBasket = position.getSku() + ";" + position.getBasketId();
            if( skusInBasketsNotToOrder.contains(skuInBasket)){
                position.isPartOfOrder = false;
            }
        }
    }

    public void removePosition(BasketPosition basketPosition) {
        // Copies the list first, so a list handed out earlier stays unchanged. remove drops the
        // first equal element, and BasketPosition defines no equals, so matching is by identity.
        ArrayList<BasketPosition> positions = new ArrayList<BasketPosition>(basketPositions);
        positions.remove(basketPosition);
        setBasketPositions(positions);
    }

    public ArrayList<BasketPosition> getBasketPositionsForOrder() {
        ArrayList<BasketPosition> filtered = new ArrayList<BasketPosition>();
        for ( BasketPosition basketPosition : basketPositions ){
            if( basketPosition.isPartOfOrder ){
                filtered.add(basketPosition);
            }
        }
        return filtered;
	}

    /**
     * Returns the first position whose sku matches, or null if none does; a position with a null
     * sku throws.
     */
    public BasketPosition positionForSKU(String sku){
        BasketPosition posOut = null;
        for (BasketPosition position: basketPositions){
            if (position.getSku().equals(sku)){
                posOut = position;
                break;
            }
        }
        return posOut;
    }

	public boolean isBasketReady(){
		// A null date means the basket was never loaded or has been invalidated, so it is not
		// ready.
		if (getLastUpdateDate() == null) {
			return false;
		}
	    Date currentDate = new Date();
	    long diff = currentDate.getTime() - getLastUpdateDate().getTime();
	    // For example, an update 9,999 ms ago counts as ready, but one 10,000 ms ago does not.
	    return (diff < BASKET_FRESH_FOR_SECONDS * 1000);
	}

	public float totalPrice(){
		float retVal = 0;
		for (BasketPosition basketPosition : basketPositions) {
            if (basketPosition.isPartOfOrder) {
                // Each line is rounded to cents before it is added: amount 2 at price 1.2345 gives
                // 2.469, times 100 gives 246.9, which rounds to 247, giving 2.47. The running sum
                // is kept as a float.
                double d = Math.round((double) (basketPosition.amount * basketPosition.price) * 100) / (double) 100;
                retVal = (float) (retVal + d);
            }
        }
		return retVal;
	}
	
	public int totalNumberOfProducts(){
		int retVal = 0;
		for (BasketPosition basketPosition : basketPositions) {
            if (basketPosition.isPartOfOrder) {
                retVal += basketPosition.getAmount();
            }
        }
		return retVal;
	}
	
	public void invalidate(){
		// Clearing the date makes isBasketReady return false until the next updatePositions call.
		setLastUpdateDate(null);
		setBasketPositions(new ArrayList<BasketPosition>());
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<BasketPosition> getBasketPositions() {
		return basketPositions;
	}

	public void setBasketPositions(ArrayList<BasketPosition> basketPositions) {
		this.basketPositions = basketPositions;
	}
	
	public ArrayList<String> getBasketIds() {
		return basketIds;
	}

	public void setBasketIds(ArrayList<String> basketIds) {
		this.basketIds = basketIds;
	}
    public ArrayList<String> getSelectedBasketIds() {
		return selectedBasketIds;
	}

	public void setSelectedBasketIds(ArrayList<String> selectedBasketIds) {
		this.selectedBasketIds = selectedBasketIds;
	}

	public ArrayList<BasketPosition> getShowingBasketPositions() {
		return showingBasketPositions;
	}

	public void setShowingBasketPositions(
			ArrayList<BasketPosition> showingBasketPositions) {
		this.showingBasketPositions = showingBasketPositions;
	}

	public String getCarrierCode() {
		return carrierCode;
	}

	public void setCarrierCode(String carrierCode) {
		this.carrierCode = carrierCode;
	}

    public Date getLastUpdateDate(){
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate){
        this.lastUpdateDate = lastUpdateDate;
    }

}
