/*
 * Keeps a single ongoing notification that summarizes active downloads. While the service runs, a
 * broadcast receiver listens for the add and cancel actions, each carrying a filePath extra. Add
 * looks the path up in FileDownloadManager and keeps it if its status is 1; cancel drops it. Each
 * change redraws the notification through DownloadNotifier at most once every 500 ms, and the
 * notification is removed once nothing is pending, as well as on create and destroy.
 */
package com.torbedor.iReader.fileDownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceDownloadNC extends Service {

	private static final String NOTIFICATION_TAG = "downloadNFC";
	private NotificationManager notificationManager;
	public static final String ACTION_ADD_DOWNLOAD = "com.torbedor.iReader.download.add";
	public static final String ACTION_CANCEL_DOWNLOAD = "com.torbedor.iReader.download.cancel";
	private DownloadNotifier notifier;
	private DownloadActionReceiver actionReceiver;

	/**
	 * Each onBind returns a new binder that hands back this service instance.
	 */
	private class LocalBinder extends Binder {
		public ServiceDownloadNC getService() {
			return ServiceDownloadNC.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notifier = new DownloadNotifier();
		registerActionReceiver();
		// Clears any notification already showing under the same tag and id before any download is
		// tracked.
		cancelNotification();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering can throw if registration failed earlier; the error is printed and
		// teardown continues.
		try {
			unregisterReceiver(actionReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cancelNotification();
	}

	private void registerActionReceiver() {
		actionReceiver = new DownloadActionReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_ADD_DOWNLOAD);
		filter.addAction(ACTION_CANCEL_DOWNLOAD);
		try {
			registerReceiver(actionReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void cancelNotification() {
		try {
			notificationManager.cancel(NOTIFICATION_TAG, DownloadNotifier.NOTIFICATION_ID);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void addDownloadNotification(FileProperty fileProperty) {
		if (fileProperty != null) {
			notifier.updateDownload(fileProperty);
		}
	}

	private void removeDownloadNotification(String filePath) {
		if (!StringUtil.isEmpty(filePath)) {
			notifier.removeDownload(filePath);
		}
	}

	/**
	 * Owns the notification state for the receiver's calls. pendingDownloads keeps insertion
	 * order, so the single-entry case reads its first entry.
	 */
	private class DownloadNotifier {

		private static final int NOTIFICATION_ID = 7500003;

		private Notification notification;
		private PendingIntent contentIntent;
		private LinkedHashMap<String, FileProperty> pendingDownloads = new LinkedHashMap<String, FileProperty>();
		private long lastUpdateTime;

		private DownloadNotifier() {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), WelcomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The activity opened by tapping the notification receives this fixed data URI.
			Uri data = Uri.parse("local://download/notification");
			intent.setData(data);

			notification = new Notification();
			contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notification.contentIntent = contentIntent;
			notification.icon = R.drawable.ic_dlg;
		}

		private void removeDownload(String filePath) {
			if (pendingDownloads.containsKey(filePath)) {
				pendingDownloads.remove(filePath);
			}
			refreshNotification();
		}

		private void updateDownload(FileProperty property) {
			if (property == null || property.downloadInfo == null) {
				return;
			}

			int status = property.downloadInfo.status;
			String filePath = property.downloadInfo.filePath;
			// Removing first means a path whose status is no longer 1 drops out, while a running
			// one is re-added with its latest property object.
			pendingDownloads.remove(filePath);
			// 只保留正在下载的任务
			if (status == 1) {
				pendingDownloads.put(filePath, property);
			}
			refreshNotification();
		}

		private void refreshNotification() {
			if (pendingDownloads == null || pendingDownloads.isEmpty()) {
				cancelNotification();
				return;
			}

			long elapsedTime = SystemClock.elapsedRealtime();
			long duration = elapsedTime - lastUpdateTime;
			// A redraw within 500 ms of the last one is skipped, so a progress update may not
			// appear until a later event. The empty case above cancels immediately regardless of
			// timing.
			if (duration < 500) {
				return;
			}

			String title = "", content = "点击进入查看下载详情";
			// Two or more entries show only a count, while a single entry shows its plugin name
			// and download progress percentage.
			if (pendingDownloads.size() > 1) {
				title = "共有 " + pendingDownloads.size() + " 个任务正在下载";
			} else if (pendingDownloads.size() == 1) {
				Map.Entry<String, FileProperty> entry = null;
				Iterator<Map.Entry<String, FileProperty>> itor = pendingDownloads.entrySet().iterator();
				while (itor.hasNext()) {
					entry = itor.next();
					break;
				}
				FileProperty property = entry.getValue();
				if (property.downloadInfo.status == 4) {
					title = "下载完成";
					notification.flags &= ~Notification.FLAG_NO_CLEAR;
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
				} else {
					title = property.pluginName + " 正在下载";
					content = APP.getString(R.string.download_progress) + property.downloadInfo.progress + "%";
				}
			}
			// The throttle clock restarts only when a notification is actually posted.
			lastUpdateTime = SystemClock.elapsedRealtime();
			notification = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.drawable.ic_dlg)
					.setContentIntent(contentIntent).setAutoCancel(false).setContentTitle(title).setContentText(content)
					.setWhen(System.currentTimeMillis()).build();
			notificationManager.notify(NOTIFICATION_TAG, DownloadNotifier.NOTIFICATION_ID, notification);
		}
	}

	private class DownloadActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_ADD_DOWNLOAD)) {
				String filePath = intent.getStringExtra("filePath");
				// An unknown or empty path gives null here, and the notification is then left
				// unchanged.
				FileProperty fileProperty = FileDownloadManager.getInstance().getProperty(filePath);
				addDownloadNotification(fileProperty);
			} else if (action.equals(ACTION_CANCEL_DOWNLOAD)) {
				String filePath = intent.getStringExtra("filePath");
				removeDownloadNotification(filePath);
			}
		}
	}
}
