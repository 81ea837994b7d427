package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;
import com.vellelor.xincao.xdxssq.R;

/**
 * The book-error report: a failure (0) is told to the user.
 */
class FindErrorChannelListener implements HttpEventListener {
    final BookBrowserFragment fragment;

    FindErrorChannelListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHttpEvent(HttpTask task, int type, Object arg) {
        if (type == 0) {
            APP.showToast(R.string.tip_net_error);
        }
    }
}
