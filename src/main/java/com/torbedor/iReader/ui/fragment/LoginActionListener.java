/*
 * Opens the forgotten-password screen through the login presenter when the form's forget-password
 * action fires.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.account.Login.ui.ForgetPwdListener;

class LoginActionListener
        implements ForgetPwdListener {
    final LoginFragment fragment;

    LoginActionListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.mPresenter.openForgetPwdFragment();
    }
}
