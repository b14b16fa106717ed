package de.sysavel.IMOrder.entities;

/**
 * One advert banner: the image path, the SKU it searches for and how long it stays.
 */
public class Advertisement {

	String sku;
	String path;
	int secondsToShow;

	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getSecondsToShow() {
		return secondsToShow;
	}
	public void setSecondsToShow(int secondsToShow) {
		this.secondsToShow = secondsToShow;
	}

}
