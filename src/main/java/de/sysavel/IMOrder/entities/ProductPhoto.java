/*
 * Bean holding two URL strings for a product image, one full-size and one thumbnail, both null
 * until set.
 */
package de.sysavel.IMOrder.entities;

public class ProductPhoto {
	String urlPath;
	String urlPathThumbnail;

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public String getUrlPathThumbnail() {
		return urlPathThumbnail;
	}

	public void setUrlPathThumbnail(String urlPathThumbnail) {
		this.urlPathThumbnail = urlPathThumbnail;
	}
}
