/*
 * Passes the account form's user name and password on to the presenter's password login.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.account.Login.ui.ChangePwdListener;

class LoginAccountListener implements ChangePwdListener {
    final LoginFragment fragment;

    LoginAccountListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAccountSubmit(String userName, String password) {
        // No checks are made here; both strings go through as received.
        fragment.mPresenter.loginWithPassword(userName, password);
    }
}
