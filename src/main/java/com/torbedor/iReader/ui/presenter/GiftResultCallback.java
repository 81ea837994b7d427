/*
 * Receives the loaded gift for BookShelfPresenter, stores it with its bitmap in the presenter's
 * GiftPopupPresenter and asks that popup to show.
 */
package com.torbedor.iReader.ui.presenter;

import android.graphics.Bitmap;

import reader.gift.GiftInfo;
import reader.gift.GiftLoadListener;

class GiftResultCallback implements GiftLoadListener {
    final BookShelfPresenter presenter;

    GiftResultCallback(BookShelfPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setGift(GiftInfo info, Bitmap bitmap) {
        // A null GiftInfo is ignored, so no popup is attempted.
        if (info != null) {
            presenter.giftManager.setGift(info, bitmap);
            presenter.giftManager.tryShow();
        }
    }
}
