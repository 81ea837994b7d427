/*
 * Closes the scan screen through CaptureActivity.finish, which also applies its right-in-right-out
 * transition.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.view.View;

class BackClickListener implements android.view.View.OnClickListener {

	final CaptureActivity activity;
	
	BackClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();		
	}
}
