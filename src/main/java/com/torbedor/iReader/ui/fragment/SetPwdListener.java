/*
 * Hands the password entered on the set-password screen to that screen's presenter for submission.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.account.Login.ui.LoginViewSetPwd;

class SetPwdListener implements LoginViewSetPwd.PasswordSubmitListener {
    final LoginSetpwdFragment fragment;

    SetPwdListener(LoginSetpwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPasswordSubmit(String password) {
        fragment.mPresenter.submitPassword(password);
    }
}
