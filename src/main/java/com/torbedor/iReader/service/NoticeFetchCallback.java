/*
 * Forwards the HTTP listener's events to the NoticeFetchThread that sent the request. Only event
 * code 5 is handled: its data is cast to a String and passed to handleResponse, and every other
 * code is ignored.
 */
package com.torbedor.iReader.service;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class NoticeFetchCallback implements HttpEventListener {
	final NotificationScheduler.NoticeFetchThread	fetchThread;

	NoticeFetchCallback(NotificationScheduler.NoticeFetchThread fetchThread){
		this.fetchThread = fetchThread;
	}

	@Override
	public void onHttpEvent(HttpTask task, int event, Object data) {
		switch (event) {
		case 5:
			String jsonStr = (String) data;
			fetchThread.handleResponse(jsonStr);
			break;
		}
	}
}
