/*
 * Closes the result screen when the close view is clicked.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.view.View;

class ResultCloseListener implements View.OnClickListener {

	final ResultActivity activity;
	
	ResultCloseListener(ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
