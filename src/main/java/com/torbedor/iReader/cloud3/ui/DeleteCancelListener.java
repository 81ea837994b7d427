/*
 * Cancels the adapter's deleteTask when the progress dialog from onBooksRemoved is cancelled; a
 * null task is skipped.
 */
package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.app.APP;

/**
 * 
 * 删除预定时的cancel监听
 */
class DeleteCancelListener implements APP.ProgressCancelListener {
	final CloudBookAdapter adapter;

	DeleteCancelListener(CloudBookAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCancel(Object arg0) {
		if (adapter.deleteTask != null) {
			adapter.deleteTask.cancel();
		}
	}
}
