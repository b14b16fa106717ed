/*
 * Names one accessory group with a count and the list of its SKUs. setSkus stores the passed list
 * itself, and the list is null until then.
 */
package de.sysavel.IMOrder.entities;

import java.util.ArrayList;

public class IMAccessoryGroup {

	String groupName;
	int count;
	ArrayList<String> skus;

	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public ArrayList<String> getSkus() {
		return skus;
	}
	public void setSkus(ArrayList<String> skus) {
		this.skus = skus;
	}

}
