package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.account.Login.ui.ForgetPwdListener;
import com.torbedor.iReader.ui.presenter.LoginPresenter;

class LoginActionListener
        implements ForgetPwdListener {
    final LoginFragment fragment;

    LoginActionListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Opens the forgot-password fragment.
     */
    @Override
    public void onAction() {
        ((LoginPresenter) fragment.mPresenter).openForgetPwdFragment();
    }
}
