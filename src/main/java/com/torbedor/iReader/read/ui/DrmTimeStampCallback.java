package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.drm.DrmCallback;

/**
 * The DRM server time came: it is checked and the book goes on, or the open fails.
 */
class DrmTimeStampCallback implements DrmCallback {
    final BookBrowserFragment fragment;

    DrmTimeStampCallback(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String timeStamp) {
        if (fragment.checkTimeStamp(timeStamp, "drmTimeStamp")) {
            APP.sendEmptyMessage(90004);
        }
    }

    @Override
    public void onError(String error) {
        APP.sendEmptyMessage(406);
    }
}
