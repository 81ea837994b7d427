/*
 * Turns a verification-code request on the forgotten-password screen into a presenter call for
 * that phone and type.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.account.Login.ui.PcodeCallback;

class ForgetPwdCodeListener implements PcodeCallback {
    final LoginForgetpwdFragment fragment;

    ForgetPwdCodeListener(LoginForgetpwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCode(String phone, int type) {
        // The trailing flag is always true from this listener.
        fragment.mPresenter.requestVerifyCode(phone, type, true);
    }
}
