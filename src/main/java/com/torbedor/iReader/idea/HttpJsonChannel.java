/*
 * Extends CacheHttpChannel for replies that subclasses parse from JSON into a T, and routes each
 * result to a single HttpCallback. The constructor installs a JsonReplyHandler as the cache
 * checker. runInBackground hands a result to the callback's processInBackground, and the post
 * methods deliver success, error and HTTP events on the main thread through a Handler.
 */
package com.torbedor.iReader.idea;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpTask;

import org.json.JSONException;

public abstract class HttpJsonChannel<T> extends CacheHttpChannel {
	private static final String		TAG				= "HttpJsonChannel";
	HttpCallback<T> callback;
	/**
	 * Bound to the main looper at construction, so posted tasks run on the main thread whichever
	 * thread builds the channel.
	 */
	private Handler			mainHandler		= new Handler(Looper.getMainLooper());

	public HttpJsonChannel() {
		super.setCacheChecker(new JsonReplyHandler(this));
	}

	public void setCallback(HttpCallback<T> callback) {
		this.callback = callback;
	}

	@Override
	public void requestString(String url) {
		// An empty or null URL is dropped silently: no request is made and no callback fires.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		super.requestString(url);
	}

	@Override
	public void requestPost(String s, byte[] bytes) {
		if (TextUtils.isEmpty(s)) {
			return;
		}
		super.requestPost(s, bytes);
	}

	HttpResult<T> runInBackground(HttpResult<T> data) {
		// Returns null when no callback is set; otherwise it returns whatever the callback
		// returns, which may be a different object.
		return callback != null ? callback.processInBackground(data) : null;
	}

	void postSuccess(final HttpResult<T> data) {
		if (callback != null) {
			// Nothing is posted without a callback; the same check is repeated in postError and
			// postHttpEvent.
			mainHandler.post(new SuccessReplyTask(this, data));
		}
	}

	void postError(final int code, final String message) {
		if (callback != null) {
			mainHandler.post(new ErrorReplyTask(this, code, message));
		}
	}

	void postHttpEvent(final HttpTask task, final int what, final Object extra) {
		if (callback != null) {
			mainHandler.post(new HttpEventTask(this, task, what, extra));
		}
	}

	protected abstract T parseJson(String jsonStr) throws JSONException;

	/**
	 * Reads the body of a reply with a non-zero code. A channel that returns an object here has it
	 * delivered through onSuccess; null (the default) makes the reply an error.
	 */
	protected T reportError(String jsonStr) throws JSONException {
		return null;
	}
}
