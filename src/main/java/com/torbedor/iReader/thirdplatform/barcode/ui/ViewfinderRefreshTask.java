/*
 * Reschedules itself every 30 ms on the app's current handler, passing surfaceReady and previewing
 * to the viewfinder, and stops once no current handler exists.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import com.torbedor.iReader.app.APP;

class ViewfinderRefreshTask implements Runnable {

	final CaptureActivity activity;

	ViewfinderRefreshTask(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.viewfinderView.setFrameAndLaser(activity.surfaceReady, activity.previewing);
		
		
		if (APP.getCurrHandler() != null) {
			APP.getCurrHandler().postDelayed(this, 30);
		}
	}
}
