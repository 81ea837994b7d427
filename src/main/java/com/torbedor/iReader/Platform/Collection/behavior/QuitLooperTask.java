/*
 * Stops BEvent.handlerThread if it has been set.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.os.Build;

import com.torbedor.iReader.tools.LOG;

final class QuitLooperTask implements Runnable {
	@Override
	public void run() {
		if (BEvent.handlerThread != null) {
			// quitSafely is available from API 18 and lets messages that are already due finish,
			// while quit on older releases drops pending messages.
			if (Build.VERSION.SDK_INT >= 18) {
				try {
					BEvent.handlerThread.quitSafely();
				} catch (Throwable e) {
                    LOG.e("quitSafely：", e);
				}
			} else {
				BEvent.handlerThread.quit();
			}
		}
	}
}
