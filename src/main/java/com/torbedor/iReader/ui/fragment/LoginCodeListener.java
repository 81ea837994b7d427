package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.account.Login.ui.PcodeCallback;
import com.torbedor.iReader.ui.presenter.LoginPresenter;

class LoginCodeListener implements PcodeCallback {
    final LoginFragment fragment;

    LoginCodeListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Passes false as the last argument, where the forgot-password flow passes true.
     */
    @Override
    public void onCode(String phone, int type) {
        ((LoginPresenter) fragment.mPresenter).loginWithCode(phone, type, false);
    }
}
