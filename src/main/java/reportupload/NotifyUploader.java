/*
 * Asks the user before uploading: handle posts the dialog one second later, blocks the calling
 * thread on lock until the dialog's listener sets retryRequested and notifies, then uploads on
 * that thread if the user agreed. As its own callback it cancels the progress notification on
 * either outcome.
 */
package reportupload;

import android.app.NotificationManager;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

import report.ReportBuilder;

/**
 * 弹窗询问用户后上传，上传时在通知栏显示进度
 */
public class NotifyUploader extends ZipUploader implements ZipUploader.UploadCallback {

	static final String DEFAULT_TIP = APP.getString(R.string.report_error_default_tip);
	public static final int NOTIFY_ID = 777;

	boolean retryRequested;
	NotificationManager notificationManager;
	Object lock = new Object();

	public NotifyUploader() {
	}

	@Override
	public void handle(ReportBuilder report) {
		setCallback(this);
		APP.getCurrHandler().postDelayed(new UploadErrorDialog(this, report), 1000);
		// 本线程暂停，等待用户关闭弹窗
		synchronized (lock) {
			try {
				lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (retryRequested) {
			// 本线程继续上传
			upload(report);
		}
	}

	@Override
	public void onSuccess() {
		if (notificationManager != null) {
			notificationManager.cancel(NOTIFY_ID);
		}
	}

	@Override
	public void onFailure() {
		if (notificationManager != null) {
			notificationManager.cancel(NOTIFY_ID);
		}
	}
}
