/*
 * Relays the forgotten-password form's submission to the presenter's phone login.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.account.Login.ui.OnLoginSubmitListener;

class ForgetPwdSubmitListener implements OnLoginSubmitListener {
    final LoginForgetpwdFragment fragment;

    ForgetPwdSubmitListener(LoginForgetpwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmit(LoginType loginType, String userName, String password) {
        // The incoming loginType is not read; LoginType.Forget is always passed, so every submit
        // from this form goes through as that type.
        fragment.mPresenter.loginWithPhone(LoginType.Forget, userName, password);
    }
}
