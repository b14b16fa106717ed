/*
 * Describes one remote contract: its name, URI and method, and the app version it applies to;
 * every field stays null until set.
 */
package de.sysavel.IMOrder.entities;

public class IMOperation{
	 String contractName;
	 String contractURI;
	 String appVersion;
	 String contractMethod;
	
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getContractName() {
		return contractName;
	}
	public void setContractName(String contractName) {
		this.contractName = contractName;
	}
	public String getContractURI() {
		return contractURI;
	}
	public void setContractURI(String contractURI) {
		this.contractURI = contractURI;
	}
	public String getContractMethod() {
		return contractMethod;
	}
	public void setContractMethod(String contractMethod) {
		this.contractMethod = contractMethod;
	}
	

}
