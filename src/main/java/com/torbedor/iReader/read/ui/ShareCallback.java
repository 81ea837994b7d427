package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.Platform.Share.OnShareSuccessListener;
import com.torbedor.iReader.app.APP;
import com.vellelor.xincao.xdxssq.R;

/**
 * A note shared from the reader: the success tip shows.
 */
class ShareCallback implements OnShareSuccessListener {
    final BookBrowserFragment fragment;

    ShareCallback(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShareSuccess() {
        APP.showToast(R.string.share_success);
    }
}
