/*
 * Turns QQ SDK share outcomes into calls on the owning QqShare, or on the Share singleton when the
 * share is cancelled.
 */
package com.torbedor.iReader.Platform.Share;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqUiListener implements IUiListener {
    final QqShare owner;

    QqUiListener(QqShare owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        Share.getInstance().recycle();
    }

    @Override
    public void onComplete(Object response) {
        this.owner.onShareSuccess();
    }

    @Override
    public void onError(UiError error) {
        String message;
        // A null error still reports failure code 2, using a fixed fallback message.
        if(error != null) {
            message = error.errorMessage;
        } else {
            message = "QQ分享有问题";
        }

        this.owner.onShareFailure(2, message);
    }
}
