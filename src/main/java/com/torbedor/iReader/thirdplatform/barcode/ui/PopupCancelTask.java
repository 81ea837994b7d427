/*
 * Runs when the permission popup is dismissed. It records a popup click event with tg "0" and pos
 * "5", calls the permission helper's dialog check, and then closes the capture activity.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.HashMap;

import permission.PermissionUtils;

class PopupCancelTask implements Runnable {
	
	final CaptureActivity.SurfacePreviewCallback owner;
	
	PopupCancelTask(CaptureActivity.SurfacePreviewCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tg", "0");
		map.put("pos", "5");
		BEvent.event("usPe_popup_click", map);
		PermissionUtils.isPermissionDialogSupported();
		// Reaches the activity through the preview callback that owns this task, so that owner
		// must still reference a live activity.
		owner.activity.finish();
	}
}
