/*
 * Reacts to web view events for a web fragment. Events 0 and 3 turn the refresh flag off and on,
 * and when a load was pending they clear the web view's history once. Event 4 stores the page
 * title as the cached key and may show it on the toolbar.
 */
package com.torbedor.iReader.ui.fragment;

import android.text.TextUtils;

import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnWebViewEventListener;

class WebViewEventListener implements OnWebViewEventListener {
    final WebFragment fragment;

    WebViewEventListener(WebFragment webFragment) {
        fragment = webFragment;
    }

    @Override
    public void onWebViewEvent(CustomWebView webView, int eventId, Object param) {
        // Event ids other than 0, 3 and 4 are ignored.
        switch (eventId) {
            case 0:
                fragment.shouldRefresh = false;
                if (fragment.hasPendingLoad) {
                    fragment.hasPendingLoad = false;
                    // hasPendingLoad is reset before clearHistory, so a failed call is swallowed
                    // and not retried on a later event.
                    try {
                        fragment.webView.clearHistory();
                    } catch (Throwable e) {
                    }
                }
                break;
            case 3:
                fragment.shouldRefresh = true;
                if (fragment.hasPendingLoad) {
                    fragment.hasPendingLoad = false;
                    try {
                        fragment.webView.clearHistory();
                    } catch (Throwable e) {
                    }
                }
                break;
            case 4:
                // the page title is passed as the event parameter
                fragment.cachedKey = (String) param;
                // The title goes on the toolbar only when titles are shown, it is non-empty and it
                // does not contain the domain string checked here.
                if (fragment.showTitle && !TextUtils.isEmpty(fragment.cachedKey) && !fragment.cachedKey.contains("torbedor.com")) {
                    fragment.toolbar.setTitle(fragment.cachedKey);
                }
                break;
        }
    }
}
