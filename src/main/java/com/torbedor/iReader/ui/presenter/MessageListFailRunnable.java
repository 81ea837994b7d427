/*
 * On the UI thread, reports a failed load-more and its exception to the view; nothing happens once
 * the view has detached.
 */
package com.torbedor.iReader.ui.presenter;

class MessageListFailRunnable implements Runnable {
    final MessageListCallback callback;
    final Exception e;

    MessageListFailRunnable(MessageListCallback callback, Exception e){
        this.callback = callback;
        this.e = e;
    }

    public void run() {
        if (callback.presenter.isViewAttached()) {
            callback.presenter.getView().onLoadMoreFailed(e);
        }
    }
}
