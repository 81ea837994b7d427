/*
 * Reacts to finished account switches: while the tab view is attached, it posts an
 * AccountChangeRefreshRunnable to the current handler, which then refreshes the mine tab state
 * there.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;

class AccountChangeCallback implements IAccountChangeCallback {
    final MainTabPresenter presenter;


    AccountChangeCallback(MainTabPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onBeforeAccountChange(String key, String account) {
        return false;
    }

    @Override
    public boolean onAfterAccountChange(String key, String account) {
        if (presenter.isViewAttached()) {
            APP.getCurrHandler().post(new AccountChangeRefreshRunnable(this));
        }
        return false;
    }
}
