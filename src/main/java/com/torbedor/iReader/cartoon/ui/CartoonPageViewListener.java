/*
 * Retries loading when the page view asks for a missing page or chapter. A toast warns when there
 * is no network, yet the request is still sent, to the book cache for a page or to openPaint for a
 * chapter, with 11 in both calls.
 */
package com.torbedor.iReader.cartoon.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.iReader.cartoon.view.CartoonPageView;

class CartoonPageViewListener implements CartoonPageView.PageEventListener {

    final ActivityCartoon activity;

    CartoonPageViewListener(ActivityCartoon context) {
        activity = context;
    }

    @Override
    public void onRequestPage(CartoonVolume.CartoonPage page) {
        if (Device.getNetworkType() == -1) {
            APP.showToast(R.string.booklist_nonet_toast);
        }
        // A retry asks again about loading over the mobile network if that was refused before.
        activity.bookCache.pageLoader.restoreMode();
        activity.bookCache.cachePageData(page, 11);
    }

    @Override
    public void onRequestChapter(int position) {
        if (Device.getNetworkType() == -1) {
            APP.showToast(R.string.booklist_nonet_toast);
        }
        // Same no-network warning as for a page, then the chapter at the given position is opened.
        activity.openPaint(position, 11);
    }

}
