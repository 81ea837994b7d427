/*
 * Flips CaptureActivity's shared flashOn flag, then updates the button and the torch from the new
 * value so all three stay in step.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.view.View;

class FlashClickListener implements android.view.View.OnClickListener {

	final CaptureActivity activity;
	
	FlashClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.flashOn = !activity.flashOn;			
		activity.updateFlashUi(activity.flashOn);			
		activity.setTorch (activity.flashOn);			
		
	}
	
}
