/*
 * A data holder for one function entry: app and tier versions, group name, contract group, country
 * code and a Boolean value. printOut writes the entry to the log for inspection.
 */
package de.sysavel.IMOrder.entities;

import android.util.Log;

public class IMFunctionList {
	String  appVersion;
	String  appTierVersion;
	String  groupName;
	int contractsGroup;
	String  countryCode;
	/**
	 * Boxed, so it stays null until set; any caller that unboxes it needs a value set first.
	 */
	Boolean value;
	
	
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getAppTierVersion() {
		return appTierVersion;
	}
	public void setAppTierVersion(String appTierVersion) {
		this.appTierVersion = appTierVersion;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public Boolean getValue() {
		return value;
	}
	public void setValue(Boolean value) {
		this.value = value;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public int getContractsGroup() {
		return contractsGroup;
	}
	public void setContractsGroup(int contractsGroup) {
		this.contractsGroup = contractsGroup;
	}
	/**
	 * Logs every field except value, one per line, at info level.
	 */
	public void printOut(){
		String printOutString = "Appversion:" + this.appVersion +
		"\nAppTierVersion:" + this.appTierVersion +
		"\nGroupName:" + this.groupName +
		"\ncountryCode:" + this.countryCode+
		"\nContractsGroup:" + this.contractsGroup;
		Log.i("# IMFunctionList printOut:\n", printOutString);
	}
	
	

}
