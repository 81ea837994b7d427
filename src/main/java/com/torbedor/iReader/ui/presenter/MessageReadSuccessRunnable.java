/*
 * On the UI thread, calls the attached view's markAsRead with the stored position and id values.
 */
package com.torbedor.iReader.ui.presenter;

class MessageReadSuccessRunnable implements Runnable {
    final MessageReadCallback callback;

    MessageReadSuccessRunnable(MessageReadCallback callback) {
        this.callback = callback;
    }

    public void run() {
        if (callback.presenter.isViewAttached()) {
            callback.presenter.getView().markAsRead(callback.position, callback.id);
        }
    }
}
