package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;

/**
 * Cancelling "loading the order" drops the pending chapter fee.
 */
class OrderLoadCancelListener implements APP.ProgressCancelListener {
    final BookBrowserFragment fragment;

    OrderLoadCancelListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(Object extra) {
        fragment.mChapterFeeIndex = -1;
        fragment.isPendingLogin = false;
    }
}
