package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.account.Login.ui.LoginViewSetPwd;
import com.torbedor.iReader.ui.presenter.LoginSetpwdPresenter;

class SetPwdListener implements LoginViewSetPwd.PasswordSubmitListener {
    final LoginSetpwdFragment fragment;

    SetPwdListener(LoginSetpwdFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Passes the new password straight to the presenter.
     */
    @Override
    public void onPasswordSubmit(String password) {
        ((LoginSetpwdPresenter) fragment.mPresenter).submitPassword(password);
    }
}
