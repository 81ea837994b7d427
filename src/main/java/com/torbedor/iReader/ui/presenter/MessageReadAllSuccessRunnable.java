/*
 * On the UI thread, checks the mark-all-read reply: code 0 makes the attached view mark all
 * messages read, and any other code reports onMarkReadFailed.
 */
package com.torbedor.iReader.ui.presenter;

import message.ApiResult;

class MessageReadAllSuccessRunnable implements Runnable {
    final MessageReadAllCallback callback;
    final Object result;

    MessageReadAllSuccessRunnable(MessageReadAllCallback callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (callback.presenter.isViewAttached()) {
            if (((ApiResult) result).code == 0) {
                callback.presenter.getView().markAllAsRead();
            } else {
                callback.presenter.getView().onMarkReadFailed();
            }
        }
    }
}
