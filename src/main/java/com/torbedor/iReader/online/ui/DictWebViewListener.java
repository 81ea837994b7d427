package com.torbedor.iReader.online.ui;

import android.text.TextUtils;

/** Shows the title of the dictionary page in the toolbar. */
class DictWebViewListener implements OnWebViewEventListener {
    final ActivityDictOnline activity;

    DictWebViewListener(ActivityDictOnline activity) {
        this.activity = activity;
    }

    @Override
    public void onWebViewEvent(CustomWebView webView, int event, Object data) {
        if (event == 4 && activity.mToolbar != null && !TextUtils.isEmpty((String) data)) {
            activity.mToolbar.setTitle((String) data);
        }
    }
}
