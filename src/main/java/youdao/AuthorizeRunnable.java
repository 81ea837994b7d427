/*
 * Starts Youdao authorization with the exporter's app credentials on the exporter's activity. The
 * exporter runs it on the UI thread, where authorize builds the dialog and, on first use, the
 * handler.
 */
package youdao;

import oauth.OAuthBase;

class AuthorizeRunnable implements Runnable {
	final YoudaoExporter exporter;

	AuthorizeRunnable(YoudaoExporter exporter) {
		this.exporter = exporter;
	}

	@Override
	public void run() {
		OAuthBase youdaoAuthor = YoudaoAuthor.getInstance(exporter.appKey, exporter.appSecret, exporter.appName);
		youdaoAuthor.authorize(exporter.activity, new AuthCallback(this));
	}
}
