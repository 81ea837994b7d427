/*
 * Handles cancellation of the capture screen's progress dialog. It stops the activity's pending
 * network request, if one exists, and puts the camera preview back into scanning.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import com.torbedor.iReader.app.APP;

class CaptureCancelListener implements APP.ProgressCancelListener {

	final CaptureActivity activity;

	CaptureCancelListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(Object obj) {
		if (activity.netRequest != null) {
			activity.netRequest.cancel();
		}
		// Runs even when there was no request, so cancelling always resumes scanning.
		activity.restartPreview();
	}
}
