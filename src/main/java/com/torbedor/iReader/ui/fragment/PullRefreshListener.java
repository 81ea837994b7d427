/*
 * Pull-to-refresh handler for a web fragment. It marks the progress view as pull-refreshing and
 * reloads the current page. It then logs a pull click event with the page's cached key and key
 * parameter.
 */
package com.torbedor.iReader.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;

class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final WebFragment fragment;

    PullRefreshListener(WebFragment webFragment) {
        fragment = webFragment;
    }

    @Override
    public void onRefresh() {
        fragment.progressWebView.isPullRefresh = true;

        BEvent.event("pulldown_refresh");
        String url = fragment.webView.getOriginalUrl();
        // With no original URL nothing is reloaded, but the event is still logged.
        if (!TextUtils.isEmpty(url)) {
            fragment.webView.stopLoading();
            // A URL containing the chromewebdata marker is reloaded in place rather than loaded
            // again as a new URL.
            if (url.contains("data:text/html,chromewebdata")) {
                fragment.webView.reload();
            } else {
                fragment.webView.loadUrl(url);
                if (fragment.downloadHandler != null) {
                    // Pending message 1 is dropped from the download handler's queue and message 2
                    // is sent instead.
                    fragment.downloadHandler.removeMessages(1);
                    fragment.downloadHandler.sendEmptyMessage(2);
                }
            }

        }

        EventMapData map = new EventMapData();
        map.biz_type = "";
        map.page_type = "freq";
        map.page_name = fragment.getCachedKey();
        map.page_key = fragment.getKeyParam();
        map.cli_res_type = "pull";
        Util.clickEvent(map);
    }
}
