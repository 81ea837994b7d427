/*
 * Turns backup event codes into messages on the activity's handler: events 0 and 5 each close the
 * progress dialog, only 5 passes the event object's text and marks the sync manager as updating.
 */
package com.torbedor.iReader.uploadicon;

import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import config.DataSyncManager;
import download.BackupEventCallback;

final class UploadIconCallback implements BackupEventCallback {
	final ActivityBase activity;

	UploadIconCallback(ActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(int type, Object obj) {
		switch (type) {
		case 0:
			APP.hideProgressDialog();
			activity.getHandler().sendEmptyMessage(8101);
			break;
		case 5:
			APP.hideProgressDialog();
			Message msg = new Message();
			msg.what = 8100;
			msg.obj = obj.toString();
			activity.getHandler().sendMessage(msg);
			DataSyncManager.getInstance().setUpdating(true);
			break;
		// Any other event code is ignored.
		default:
			break;
		}
	}
}
