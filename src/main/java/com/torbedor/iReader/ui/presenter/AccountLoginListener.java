/*
 * Connects the user info loader's login result to the mine view. A successful result posts a
 * ResetHeadRunnable, which resets the head if the view is still attached; a failed result does
 * nothing.
 */
package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;

import com.torbedor.iReader.account.LoginListener;
import com.torbedor.iReader.app.IreaderApplication;

class AccountLoginListener implements LoginListener {
    final MinePresenter presenter;

    AccountLoginListener(MinePresenter minePresenter) {
        this.presenter = minePresenter;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(boolean ret, Bundle bundle) {
        if (ret) {
            IreaderApplication.getInstance().post(new ResetHeadRunnable(this));
        }
    }
}
