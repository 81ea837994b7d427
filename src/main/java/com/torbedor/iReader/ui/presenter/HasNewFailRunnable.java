/*
 * On the UI thread after a failed count request, resets the presenter's unread count to zero and
 * tells the still-attached view that its items were removed.
 */
package com.torbedor.iReader.ui.presenter;

class HasNewFailRunnable implements Runnable {
    final HasNewCallback callback;

    HasNewFailRunnable(HasNewCallback callback){
        this.callback = callback;
    }

    public void run() {
        if (callback.presenter.isViewAttached()) {
            // default is "no message"
            callback.presenter.setUnreadCount(0);
            callback.presenter.getView().onItemsRemoved();
        }
    }
}
