package de.sysavel.IMOrder.ui.basket;

public class BasketPositionDAO {
}
