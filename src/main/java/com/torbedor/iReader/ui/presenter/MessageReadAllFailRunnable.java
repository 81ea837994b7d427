/*
 * On the UI thread, tells the attached view that marking all messages read failed.
 */
package com.torbedor.iReader.ui.presenter;

class MessageReadAllFailRunnable implements Runnable {
    final MessageReadAllCallback callback;

    MessageReadAllFailRunnable(MessageReadAllCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.presenter.isViewAttached()) {
            callback.presenter.getView().onMarkReadFailed();
        }
    }
}
