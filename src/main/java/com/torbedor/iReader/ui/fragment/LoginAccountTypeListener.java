/*
 * Sends a login-form submission, with its chosen login type, to the presenter's general login
 * entry.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.account.Login.ui.OnLoginSubmitListener;

class LoginAccountTypeListener implements OnLoginSubmitListener {
    final LoginFragment fragment;

    LoginAccountTypeListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmit(LoginType loginType, String userName, String password) {
        // The fourth argument is always an empty string from this listener.
        fragment.mPresenter.submitLogin(loginType, userName, password, "");
    }
}
