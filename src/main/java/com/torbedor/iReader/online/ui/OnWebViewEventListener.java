package com.torbedor.iReader.online.ui;

/**
 * Told of a CustomWebView's events (page started, finished, title, progress, errors), each with its data.
 */
public interface OnWebViewEventListener {
    void onWebViewEvent(CustomWebView webView, int event, Object data);
}
