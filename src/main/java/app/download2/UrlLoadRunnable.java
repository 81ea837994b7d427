/*
 * Loads a fixed URL into a WebView when run; openListenBook posts it to the UI thread.
 */
package app.download2;

import android.webkit.WebView;

final class UrlLoadRunnable implements Runnable
{
	final WebView view;
	final String url;

	UrlLoadRunnable(WebView v, String url)
	{
		this.view = v;
		this.url = url;
	}

	@Override
	public void run()
	{
		view.loadUrl(url);
	}
}
