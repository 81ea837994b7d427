/*
 * Resets the discover view to an empty channel list through the listener's presenter, and does
 * nothing once that presenter's view is detached.
 */
package com.torbedor.iReader.ui.presenter;

class AccountRefreshRunnable implements Runnable {

    final AccountChangeListener listener;

    AccountRefreshRunnable(AccountChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.discoverPresenter.isViewAttached()) {
            listener.discoverPresenter.bindDiscoverData();
        }
    }
}
