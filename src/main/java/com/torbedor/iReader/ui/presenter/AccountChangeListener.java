package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.IreaderApplication;

/**
 * Refreshes the "mine" view, or the discover list, after the account changes.
 */
class AccountChangeListener implements IAccountChangeCallback {
    final MinePresenter presenter;
    final DiscoverPresenter discoverPresenter;

    AccountChangeListener(MinePresenter minePresenter) {
        this.presenter = minePresenter;
        this.discoverPresenter = null;
    }

    AccountChangeListener(DiscoverPresenter presenter) {
        this.presenter = null;
        this.discoverPresenter = presenter;
    }

    @Override
    public boolean onBeforeAccountChange(String before, String after) {
        // Returning false here and below leaves the account change unhindered.
        return false;
    }

    /**
     * For discover, clears cacheLoaded so the next requestDiscover fetches again for the new
     * account, then resets the list on the UI thread.
     */
    @Override
    public boolean onAfterAccountChange(String before, String after) {
        if (this.presenter != null && this.presenter.isViewAttached()) {
            this.presenter.refreshUserInfo();
        }
        if (this.discoverPresenter != null) {
            discoverPresenter.cacheLoaded = false;
            IreaderApplication.getInstance().runOnUiThread(new AccountRefreshRunnable(this));
        }
        return false;
    }
}
