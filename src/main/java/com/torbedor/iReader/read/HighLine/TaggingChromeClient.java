/*
 * Chrome client tied to a tagging view. JavaScript alerts fall through to the default
 * WebChromeClient handling, and the host reference is only stored.
 */
package com.torbedor.iReader.read.HighLine;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TaggingChromeClient extends WebChromeClient
{

	final TaggingViewExtended host;

	TaggingChromeClient(TaggingViewExtended host)
	{
		super();
		this.host = host;
	}

	@Override
	public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result)
	{
		return super.onJsAlert(view, url, message, result);
	}

}
