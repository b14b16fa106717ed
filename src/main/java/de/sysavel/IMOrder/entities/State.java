/*
 * Pairs a state code with its display name, both plain strings read and written through accessors.
 */
package de.sysavel.IMOrder.entities;

public class State {

	String stateCode;
	String stateName;

	public String getStateCode() {
		return stateCode;
	}
	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}
	public String getStateName() {
		return stateName;
	}
	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

}
