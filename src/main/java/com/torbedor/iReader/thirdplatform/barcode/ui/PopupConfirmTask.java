/*
 * Runs when the permission popup is confirmed. It opens the system settings page for this app from
 * the current activity, and records the same popup click event as the cancel path but with tg "1".
 * It then closes the capture activity, so the user comes back to a fresh screen after granting
 * access.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;

import java.util.HashMap;

import permission.PermissionUtils;

class PopupConfirmTask implements Runnable {
	
	final CaptureActivity.SurfacePreviewCallback owner;
	
	PopupConfirmTask(CaptureActivity.SurfacePreviewCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Settings are opened before finish(), while the current activity still exists to launch
		// from.
		PermissionUtils.openAppSettings(APP.getCurrActivity(), APP.getPackageName());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tg", "1");
		map.put("pos", "5");
		BEvent.event("usPe_popup_click", map);
		PermissionUtils.isPermissionDialogSupported();
		owner.activity.finish();
    }
}
