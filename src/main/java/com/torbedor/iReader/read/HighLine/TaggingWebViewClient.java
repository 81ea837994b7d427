/*
 * WebView client for the tagging view. When a page finishes loading, it runs the page's
 * testResizeWindow script. It blocks every navigation; when a link listener is set, it hands the
 * URL to that listener on the activity's UI thread.
 */
package com.torbedor.iReader.read.HighLine;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class TaggingWebViewClient extends WebViewClient
{

	final TaggingViewExtended host;

	TaggingWebViewClient(TaggingViewExtended host)
	{
		super();
		this.host = host;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		this.host.loadUrl("javascript:testResizeWindow()");
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if (host.linkListener != null)
		{
			this.host.activity.runOnUiThread(new UrlLoadTask(this, url));
		}

		return true;
	}

}
