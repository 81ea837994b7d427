/*
 * Runnable that delivers a prepared result string to the named JavaScript callback through
 * WebJsBridge.callJsWithOneArg, so that checkAppStatus can queue the call onto the UI thread.
 */
package app.download2;

import android.webkit.WebView;

class ResultCallbackTask implements Runnable {
	final DownloadJsBridge owner;
	final WebView webView;
	final String callbackFinal;
	final String resultStr;

	ResultCallbackTask(DownloadJsBridge owner, WebView webView, String callbackFinal, String resultStr) {
		this.owner = owner;
		this.webView = webView;
		this.callbackFinal = callbackFinal;
		this.resultStr = resultStr;
	}

	@Override
	public void run() {
		WebJsBridge.callJsWithOneArg(webView, callbackFinal, resultStr);
	}
}
