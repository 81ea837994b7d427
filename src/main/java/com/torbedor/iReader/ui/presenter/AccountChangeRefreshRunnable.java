/*
 * Runs on the handler it was posted to, checks again that the presenter's view is still attached,
 * then asks that view to update its mine tab state.
 */
package com.torbedor.iReader.ui.presenter;

class AccountChangeRefreshRunnable implements Runnable {
    final AccountChangeCallback callback;

    AccountChangeRefreshRunnable(AccountChangeCallback callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.presenter.isViewAttached())
            callback.presenter.getView().updateMineTabState();
    }
}
