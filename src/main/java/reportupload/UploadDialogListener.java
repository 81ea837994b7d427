/*
 * Receives the upload dialog's button event, records the choice in the owning NotifyUploader,
 * shows a progress notification with no fixed end when uploading with a network, and wakes the
 * thread waiting in NotifyUploader.handle.
 */
package reportupload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class UploadDialogListener implements IDefaultFooterListener {
	final UploadErrorDialog dialog;

	UploadDialogListener(UploadErrorDialog errorDialog) {
		dialog = errorDialog;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onEvent(int what, Object msg) {
		// Event code 11 counts as agreeing to upload; every other code declines.
		boolean wantUpload = (what == 11);
		// wantUpload为true时本线程继续上报，否则放弃本次上报
		if (wantUpload) {
			// Without a network a toast is shown and retryRequested is left as it was, which is
			// false for a new uploader, so no upload follows.
			if (Device.getNetType() != -1) { //有网络
				dialog.owner.retryRequested = true;

				try {
					//进度提示条
					dialog.owner.notificationManager = (NotificationManager) APP.getAppContext().getSystemService(Activity.NOTIFICATION_SERVICE);
					NotificationCompat.Builder builder = new NotificationCompat.Builder(APP.getAppContext());
					builder.setContentTitle(APP.getString(R.string.report_error_upload_tip))
							.setSmallIcon(R.drawable.upload_to_cloud)
							.setPriority(Notification.PRIORITY_MIN)
							.setProgress(0,0,true)
							.setAutoCancel(true)
							.setTicker(APP.getString(R.string.report_error_upload_tick));
					dialog.owner.notificationManager.notify(NotifyUploader.NOTIFY_ID, builder.build());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				APP.showToast(APP.getString(R.string.report_upload_no_net));
			}
		} else {
			dialog.owner.retryRequested = false;
		}

		// Reached on every branch, so the thread blocked in handle resumes whatever the user
		// chose.
		synchronized (dialog.owner.lock) {
			dialog.owner.lock.notifyAll();
		}
	}
}
