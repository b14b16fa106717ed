/*
 * Holds the product search filter switches for the whole process; each starts false until it is
 * set. sharedInstance creates one object on its first call and returns that same object
 * afterwards, so a filter set on one screen is seen by every later reader.
 */
package de.sysavel.IMOrder.common;

public class IMSearchOptions {
	boolean onlyAvailable = false;
	boolean onlyAction = false;
	boolean onlyNewProducts = false;
	boolean onlyTopProducts = false;
	boolean onlyStockOnOrder = false;
	boolean onlyLicense = false;
	boolean onlyDiscontProducts = false;
	/**
	 * Stays null until the first call to sharedInstance().
	 */
	static IMSearchOptions sharedInstance;

	public boolean isOnlyStockOnOrder() {
		return onlyStockOnOrder;
	}

	public void setOnlyStockOnOrder(boolean onlyStockOnOrder) {
		this.onlyStockOnOrder = onlyStockOnOrder;
	}

	public boolean isOnlyLicense() {
		return onlyLicense;
	}

	public void setOnlyLicense(boolean onlyLicense) {
		this.onlyLicense = onlyLicense;
	}

	public boolean isOnlyDiscontProducts() {
		return onlyDiscontProducts;
	}

	public void setOnlyDiscontProducts(boolean onlyDiscontProducts) {
		this.onlyDiscontProducts = onlyDiscontProducts;
	}

	/**
	 * Creates the object lazily on first use. There is no synchronization, so the first call is
	 * assumed to come from a single thread.
	 */
	public static IMSearchOptions sharedInstance() {
		if (null == sharedInstance) {
			sharedInstance = new IMSearchOptions();
		}
		return sharedInstance;
	}

    public boolean isOnlyAvailable() {
        return onlyAvailable;
    }

    public void setOnlyAvailable(boolean onlyAvailable) {
        this.onlyAvailable = onlyAvailable;
    }

    public boolean isOnlyAction() {
        return onlyAction;
    }

    public void setOnlyAction(boolean onlyAction) {
        this.onlyAction = onlyAction;
    }

    public boolean isOnlyNewProducts() {
        return onlyNewProducts;
    }

    public void setOnlyNewProducts(boolean onlyNewProducts) {
        this.onlyNewProducts = onlyNewProducts;
    }

    public boolean isOnlyTopProducts() {
        return onlyTopProducts;
    }

    public void setOnlyTopProducts(boolean onlyTopProducts) {
        this.onlyTopProducts = onlyTopProducts;
    }

}
