/*
 * Adds a free-text detail string to a diagnose result, beside the inherited title and description.
 */
package com.torbedor.iReader.networkDiagnose.item;

public class DiagnoseExtendedResult extends DiagnoseResult {

	private static final long serialVersionUID = -594392571377366968L;
	private String detail;

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
