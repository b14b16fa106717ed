package de.sysavel.IMOrder.ui.basket;

import de.sysavel.IMOrder.entities.BasketPosition;

import java.util.Comparator;

public class IMBasketIDComparator implements Comparator<BasketPosition> {

	private int order = 1;

	public IMBasketIDComparator(int order) {
		this.order = order;
	}

	public void setOrder(int pOrder) {
		this.order = pOrder;

	}

	/**
	 * Case-insensitive by basket ID: order -1 sorts ascending, any other value descending; a null
	 * ID sorts below any other, and two null IDs compare equal.
	 */
	@Override
	public int compare(BasketPosition pos1, BasketPosition pos2) {
		if (pos1.getBasketId() == null && pos2.getBasketId() == null) {
			return 0;
		}
		if (pos1.getBasketId() == null || pos2.getBasketId() == null) {
			return (pos1.getBasketId() == null) == (order == -1) ? -1 : 1;
		}

		if (order == -1) {
			return pos1.getBasketId().compareToIgnoreCase(pos2.getBasketId());
		} else {
			return pos2.getBasketId().compareToIgnoreCase(pos1.getBasketId());
		}

	}

}
