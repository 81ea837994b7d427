package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.IreaderApplication;

class AccountChangeListener implements IAccountChangeCallback {

    final DiscoverPresenter presenter;

    AccountChangeListener(DiscoverPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onBeforeAccountChange(String oldUserName, String newUserName) {
        return false;
    }

    /**
     * Clears cacheLoaded so the next requestDiscover fetches again for the new account, then
     * resets the list on the UI thread.
     */
    @Override
    public boolean onAfterAccountChange(String oldUserName, String newUserName) {
        presenter.cacheLoaded = false;
        IreaderApplication.getInstance().runOnUiThread(new AccountRefreshRunnable(this));
        return false;
    }
}
