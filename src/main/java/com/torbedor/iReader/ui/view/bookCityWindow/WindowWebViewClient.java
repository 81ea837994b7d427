/*
 * Decides where link clicks open, and passes page-finished and error events to the owning
 * WindowWebView's page listener with an empty string. Every link is consumed here, since the
 * method always returns true.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

import dns.DnsManager;

class WindowWebViewClient extends WebViewClient {

    final WindowWebView webView;

    WindowWebViewClient(WindowWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // A link containing launch=outside in any letter case always goes to the external
            // browser.
            boolean isJumpbyBrows = url.toLowerCase().contains("launch=outside");
            if (isJumpbyBrows) {
                APP.openURLByBrowser(url);
                return true;
            }
            String currentUrl = view.getUrl();
            // With no current URL, as before the first page, the host check is skipped. A link
            // whose host differs, ignoring case, or that has no host goes to the browser.
            if (currentUrl != null) {
                String currentHost = Uri.parse(currentUrl).getHost();
                // The page was loaded through the DNS table, so the link is compared in that form.
                String host = Uri.parse(DnsManager.getInstance().resolveHost(url)).getHost();
                if (currentHost != null && (host == null || !host.equalsIgnoreCase(currentHost))) {
                    APP.openURLByBrowser(url);
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure above, including one from openURLByBrowser, shows a toast and still
            // consumes the link.
            APP.showToast(APP.getString(R.string.need_web_browser));
            return true;
        }
        // Same-host links load here through view.loadUrl, which in WindowWebView applies the https
        // and DNS rewriting.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView.pageListener != null) {
            webView.pageListener.onPageEvent(webView,
                    CommonWindowManager.EVENT_PAGE_FINISHED, "");
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (webView.pageListener != null) {
            webView.pageListener
                    .onPageEvent(webView, CommonWindowManager.EVENT_PAGE_ERROR,
                            "");
        }
    }

}
