/*
 * Copies the web page title into the ActivityNotFullScreen title bar, reacting only to the title
 * event and ignoring every other event type.
 */
package com.torbedor.iReader.ui.activity;

import android.text.TextUtils;

import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnWebViewEventListener;

class WebViewTitleListener implements OnWebViewEventListener {
    final ActivityNotFullScreen screen;

    WebViewTitleListener(ActivityNotFullScreen screen) {
        this.screen = screen;

    }

    @Override
    public void onWebViewEvent(CustomWebView webView, int eventType, Object data) {
        switch (eventType) {
            // event 4 delivers the page title
            case 4:
                String str = (String) data;
                // An empty title, a title containing the fixed host substring, or a missing title
                // view leaves the current title unchanged.
                if (!TextUtils.isEmpty(str) && !str.contains("torbedor.com") && screen.titleNameView != null) {
                    screen.titleNameView.setText(str);
                    return;
                }
                break;
        }
    }
}
