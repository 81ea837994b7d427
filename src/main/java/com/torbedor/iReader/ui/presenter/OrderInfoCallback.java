/*
 * Passes the ReadApi order info to BookOrderPresenter. On success the info is stored in
 * pendingOrderInfo before it is shown; on error null is shown and any earlier stored info is kept.
 */
package com.torbedor.iReader.ui.presenter;

import bookread.BookVipInfo;
import bookread.ReadApi;

class OrderInfoCallback implements ReadApi.ReadCallback {
    final BookOrderPresenter presenter;

    OrderInfoCallback(BookOrderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BookVipInfo info) {
        presenter.pendingOrderInfo = info;
        presenter.showOrderInfo(presenter.pendingOrderInfo);
    }

    @Override
    public void onError() {
        presenter.showOrderInfo(null);
    }
}
