/*
 * A book share status that relays each share result to a WebView page. afterShareStatus posts
 * WebShareStatusRunnable to the UI thread, and that runnable ends by calling notifyShareStatus.
 */
package com.torbedor.iReader.Platform.Share;

import android.webkit.WebView;

import com.torbedor.iReader.app.IreaderApplication;

public class WebShareStatus extends BookShareStatus {
    WebView webView;

    public WebShareStatus(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void afterShareStatus(MessageReq messageReq, int status, String msg) {
        super.afterShareStatus(messageReq, status, msg);
        // Without a web view nothing is reported.
        if (this.webView != null) {
            IreaderApplication.getInstance().runOnUiThread(new WebShareStatusRunnable(this, status, messageReq));
        }
    }

    public void notifyShareStatus(int status) {
        Object valueOf;
        Share.getInstance().setSharedStatus(Integer.MIN_VALUE);
        try {
            StringBuilder sb = new StringBuilder();
            StringBuilder append = sb.append("javascript:client_share_status('");
            // Status 0 is sent to the page as '1' and any other status as '0', quoted as a string,
            // for example client_share_status('1').
            if (status == 0) {
                valueOf = 1;
            } else {
                valueOf = 0;
            }
            this.webView.loadUrl(append.append(valueOf).append("')").toString());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
