/*
 * Contract for a JSON channel's listener: reshape the parsed reply, then receive either success or
 * an error code and message.
 */
package com.torbedor.iReader.idea;

import com.torbedor.net.HttpEventListener;

public interface HttpCallback<T> extends HttpEventListener {
	public HttpResult<T> processInBackground(HttpResult<T> data);

	public void onError(int code, String message);

	public void onSuccess(HttpResult<T> data);
}
