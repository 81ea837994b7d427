/*
 * On the UI thread, passes the cleared type and the raw reply to the view's onDeleteSuccess, but
 * only while the view is still attached.
 */
package com.torbedor.iReader.ui.presenter;

class MessageClearSuccessRunnable implements Runnable {
    final MessageClearCallback callback;
    final Object result;

    MessageClearSuccessRunnable(MessageClearCallback callback, Object result){
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (callback.presenter.isViewAttached()) {
            callback.presenter.getView().onDeleteSuccess(callback.type, result);
        }
    }
}
