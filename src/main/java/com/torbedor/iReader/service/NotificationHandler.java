/*
 * Runs notice delivery on the handler's thread. Message 1 first makes sure the service's
 * notification helper exists, creating it through initCrashAndNotifier when it is null, then calls
 * its executeNotices; other codes are ignored.
 */
package com.torbedor.iReader.service;

import android.os.Handler;
import android.os.Message;

class NotificationHandler extends Handler {
	final NotificationService	service;

	NotificationHandler(NotificationService service){
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			if (service.notificationHelper == null) {
				service.initCrashAndNotifier();
			}
			service.notificationHelper.executeNotices();
			break;
		}
		}
	}
}
