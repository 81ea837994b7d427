/*
 * Shows or hides the share web dialog's error view according to web view events.
 */
package com.torbedor.iReader.Platform.Share;

import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnWebViewEventListener;

class WebViewEventListener implements OnWebViewEventListener {
    final ShareWebDialog dialog;

    WebViewEventListener(ShareWebDialog shareWebDialog) {
        this.dialog = shareWebDialog;
    }

    @Override
    public void onWebViewEvent(CustomWebView customWebView, int event, Object data) {
        switch (event) {
            // Event 0 shows the error view and event 6 hides it. Every other event is ignored.
            case 0:
                this.dialog.showErrorView();
                return;
            case 6:
                this.dialog.hideErrorView();
                return;
            default:
                return;
        }
    }
}
