package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowLoadListener;
import com.vellelor.xincao.xdxssq.R;

/**
 * The store window's page failed to load: the network tip shows.
 */
class BookCityLoadListener implements WindowLoadListener {
    final BookBrowserFragment fragment;

    BookCityLoadListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart(String url) {
    }

    @Override
    public void onLoadFinish(String url, boolean success) {
        if (!success) {
            APP.showToast(R.string.tip_net_error);
        }
    }
}
