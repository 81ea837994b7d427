/*
 * Closes the result screen when the back view is clicked.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.view.View;

class ResultBackListener implements View.OnClickListener {

	final ResultActivity activity;
	
	ResultBackListener(ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
