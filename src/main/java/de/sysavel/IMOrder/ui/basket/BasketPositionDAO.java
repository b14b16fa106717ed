package de.sysavel.IMOrder.ui.basket;

/**
 * A basket position marked in the basket list, by SKU. Two marks are equal when their SKUs are,
 * whatever their flag, so IMApplication's HashSet keeps one mark per SKU.
 */
public class BasketPositionDAO {

	String sku;
	boolean isPartOfOrder;

	public BasketPositionDAO(String sku, boolean isPartOfOrder) {
		this.sku = sku;
		this.isPartOfOrder = isPartOfOrder;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof BasketPositionDAO)) {
			return false;
		}
		String otherSku = ((BasketPositionDAO) o).sku;
		return sku == null ? otherSku == null : sku.equals(otherSku);
	}

	@Override
	public int hashCode() {
		return sku == null ? 0 : sku.hashCode();
	}

}
