package de.sysavel.IMOrder.ui.product;

public interface IAccessoryDataSource {
}
