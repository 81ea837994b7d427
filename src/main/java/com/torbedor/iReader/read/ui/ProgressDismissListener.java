package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;

/**
 * Cancelling the chapter wait stops auto scrolling and tells the engine the chapter did not come.
 */
class ProgressDismissListener implements APP.ProgressCancelListener {
    final BookBrowserFragment fragment;

    ProgressDismissListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(Object extra) {
        fragment.layoutCore.onStopAutoScroll();
        fragment.layoutCore.notifyDownLoadChapFinish(false);
    }
}
