/*
 * Reports each received page title to the owning WindowWebView's page listener as
 * EVENT_TITLE_CHANGED, then lets the base class handle it; progress updates are ignored.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WindowWebChromeClient extends WebChromeClient {

    final WindowWebView webView;

    WindowWebChromeClient(WindowWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {}

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (webView.pageListener != null) {
            webView.pageListener.onPageEvent(webView, CommonWindowManager.EVENT_TITLE_CHANGED, title);
        }
        super.onReceivedTitle(view, title);
    }

}
