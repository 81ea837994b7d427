/*
 * Holds the title and description of one diagnose result as plain mutable fields, each null until
 * its setter is called.
 */
package com.torbedor.iReader.networkDiagnose.item;

public class DiagnoseResult extends DiagnoseItem {

	private static final long serialVersionUID = 5421606314913410945L;

	private String title;
	private String description;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
