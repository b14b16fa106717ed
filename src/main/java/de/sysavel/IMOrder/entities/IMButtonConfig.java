package de.sysavel.IMOrder.entities;

import android.graphics.drawable.Drawable;

/**
 * A menu or filter button: its function name, label, image, state and the tag its view gets.
 */
public class IMButtonConfig {

	String name;
	String labeltext;
	Drawable image;
	boolean enabled;
	int tag;

	public IMButtonConfig(String name, String labeltext, Drawable image, boolean enabled, int tag) {
		this.name = name;
		this.labeltext = labeltext;
		this.image = image;
		this.enabled = enabled;
		this.tag = tag;
	}

	public String getName() {
		return name;
	}
	public String getLabeltext() {
		return labeltext;
	}
	public Drawable getImage() {
		return image;
	}
	public boolean getEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public int getTag() {
		return tag;
	}

}
