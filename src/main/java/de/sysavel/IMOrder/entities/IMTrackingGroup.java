/*
 * A serializable holder for one tracking group: header title, description, code and selection,
 * plus its showing position and its day and record counts. Every field is private and reached only
 * through the matching getter and setter.
 */
package de.sysavel.IMOrder.entities;

import java.io.Serializable;

public class IMTrackingGroup implements Serializable{

	/**
	 * Serialized forms carry this id; changing the fields without changing it can make older saved
	 * data fail to read.
	 */
	private static final long serialVersionUID = 1L;
	private String headerTitle;
	private String description;
	private String code;
	private String selection;
	private int showingPostion;
	private int numberOfDays;
	private int numberOfRecords;
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getSelection() {
		return selection;
	}
	public void setSelection(String selection) {
		this.selection = selection;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getShowingPostion() {
		return showingPostion;
	}
	public void setShowingPostion(int showingPostion) {
		this.showingPostion = showingPostion;
	}
	public int getNumberOfDays() {
		return numberOfDays;
	}
	public void setNumberOfDays(int numberOfDays) {
		this.numberOfDays = numberOfDays;
	}
	
	public int getNumberOfRecords() {
		return numberOfRecords;
	}
	public void setNumberOfRecords(int numberOfRecords) {
		this.numberOfRecords = numberOfRecords;
	}
	
	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}
	public String getHeaderTitle() {
		return headerTitle;
	}	
}
