/*
 * Carries the text of one diagnose suggestion in a single mutable field, null until set.
 */
package com.torbedor.iReader.networkDiagnose.item;

public class DiagnoseSuggestion extends DiagnoseItem {

	private static final long serialVersionUID = 2326480369944042677L;
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
