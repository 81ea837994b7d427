/*
 * Partial HttpCallback: results pass through unchanged and HTTP events are ignored, leaving
 * onError and onSuccess to subclasses.
 */
package com.torbedor.iReader.idea;

import com.torbedor.net.HttpTask;

public abstract class EmptyHttpCallback<T> implements HttpCallback<T> {
	@Override
	public HttpResult processInBackground(HttpResult<T> data) {
		return data;
	}

	@Override
	public void onHttpEvent(HttpTask task, int what, Object extra) {
	}

}
