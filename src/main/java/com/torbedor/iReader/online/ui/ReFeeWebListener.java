package com.torbedor.iReader.online.ui;

import android.text.TextUtils;

/** Shows the title of the re-purchase page in its title bar. */
class ReFeeWebListener implements OnWebViewEventListener {
    final ActivityReFee activity;

    ReFeeWebListener(ActivityReFee activity) {
        this.activity = activity;
    }

    @Override
    public void onWebViewEvent(CustomWebView webView, int event, Object data) {
        if (event == 4 && activity.mOrderTitle != null && !TextUtils.isEmpty((String) data)) {
            activity.mOrderTitle.setText((String) data);
        }
    }
}
