/*
 * Routes HTTP events for one FileDownloadListLoader. Event 5 passes the response body, cast to
 * String, to parseList; event 0 reports onResult(0, null); any other event is ignored.
 */
package com.torbedor.iReader.fileDownload;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class ListLoadListener implements HttpEventListener {
	final FileDownloadListLoader loader;

	ListLoadListener(FileDownloadListLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onHttpEvent(HttpTask channel, int event, Object obj) {
		switch (event) {
		case 5:
			String result = (String) obj;
			loader.parseList(result);
			break;
		case 0:
			if (loader.listener != null) {
				loader.listener.onResult(0, null);
			}
			break;
		}
	}
}
