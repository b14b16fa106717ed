package de.sysavel.IMOrder.ui.helper;

public class ImageLoader {
}
