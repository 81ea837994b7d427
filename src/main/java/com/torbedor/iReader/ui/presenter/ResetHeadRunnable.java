/*
 * After a successful login result, resets the mine view's head, skipping the call if the view has
 * detached.
 */
package com.torbedor.iReader.ui.presenter;

class ResetHeadRunnable implements Runnable {
    final AccountLoginListener listener;

    ResetHeadRunnable(AccountLoginListener accountLoginListener) {
        this.listener = accountLoginListener;
    }

    @Override
    public void run() {
        if (this.listener.presenter.isViewAttached()) {
            this.listener.presenter.getView().resetHead();
        }
    }
}
