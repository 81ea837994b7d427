/*
 * On a code request from the login form, starts a code login for the given phone and type through
 * the presenter.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.account.Login.ui.PcodeCallback;

class LoginCodeListener implements PcodeCallback {
    final LoginFragment fragment;

    LoginCodeListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCode(String phone, int type) {
        // The trailing flag is false on this path.
        fragment.mPresenter.loginWithCode(phone, type, false);
    }
}
