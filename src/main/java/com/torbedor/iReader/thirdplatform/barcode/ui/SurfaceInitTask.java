/*
 * Opens the capture activity's camera on the given surface holder when run, so surface setup can
 * be posted and deferred.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.view.SurfaceHolder;

class SurfaceInitTask implements Runnable {
	
	final CaptureActivity.SurfacePreviewCallback owner;
	final SurfaceHolder holder;
	
	SurfaceInitTask(CaptureActivity.SurfacePreviewCallback owner, SurfaceHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public void run() {
		owner.activity.openCamera(holder);
	}
}
