/*
 * On the UI thread, asks the still-attached view to remove the message at the stored position with
 * the stored id.
 */
package com.torbedor.iReader.ui.presenter;

class MessageDeleteSuccessRunnable implements Runnable {
    final MessageDeleteCallback callback;

    MessageDeleteSuccessRunnable(MessageDeleteCallback callback) {
        this.callback = callback;
    }

    public void run() {
        if (callback.presenter.isViewAttached()) {
            callback.presenter.getView().removeMessage(callback.position, callback.id);
        }
    }
}
