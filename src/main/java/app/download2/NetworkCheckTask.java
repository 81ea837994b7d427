/*
 * Runnable that calls the page's netWorkCheck function with true when a network is available and
 * false when the captured check found none.
 */
package app.download2;

import com.torbedor.iReader.ui.view.AbsDownloadWebView;

class NetworkCheckTask implements Runnable {
	final DownloadJsBridge owner;
	final AbsDownloadWebView webView;
	final boolean networkDisabled;

	NetworkCheckTask(DownloadJsBridge owner, AbsDownloadWebView webView, boolean networkDisabled) {
		this.owner = owner;
		this.webView = webView;
		this.networkDisabled = networkDisabled;
	}

	@Override
	public void run() {
		webView.loadUrl("javascript:netWorkCheck(" + !networkDisabled + ")");
	}
}
