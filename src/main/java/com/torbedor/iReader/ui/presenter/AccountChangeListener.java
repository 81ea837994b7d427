package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.account.IAccountChangeCallback;

/**
 * Refreshes the "mine" view after the account changes.
 */
class AccountChangeListener implements IAccountChangeCallback {
    final MinePresenter presenter;

    AccountChangeListener(MinePresenter minePresenter) {
        this.presenter = minePresenter;
    }

    @Override
    public boolean onBeforeAccountChange(String str, String str2) {
        // Returning false here and below leaves the account change unhindered.
        return false;
    }

    @Override
    public boolean onAfterAccountChange(String str, String str2) {
        if (this.presenter.isViewAttached()) {
            this.presenter.refreshUserInfo();
        }
        return false;
    }
}
