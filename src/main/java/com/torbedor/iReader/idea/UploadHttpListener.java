/*
 * Turns HTTP channel events into upload results: code 0 reports failure, code 6 reports success,
 * and every other code is ignored.
 */
package com.torbedor.iReader.idea;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class UploadHttpListener implements HttpEventListener {

	final IdeaUploader owner;

	final IdeaUploader.UploadCallback callback;

	UploadHttpListener(IdeaUploader uploader, IdeaUploader.UploadCallback cb) {
		owner = uploader;
		callback = cb;
	}

	/**
	 * Both outcomes go back through the owner, which moves the callback onto the main thread.
	 */
	@Override
	public void onHttpEvent(HttpTask task, int code, Object data) {
		// 0 为请求失败，6 为请求成功
		switch (code) {
			case 0:
				owner.notifyFailure(callback);
				break;
			case 6:
				owner.notifySuccess(callback);
				break;
		}
	}
}
