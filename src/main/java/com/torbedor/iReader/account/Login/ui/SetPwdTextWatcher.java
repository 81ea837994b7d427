/*
 * After every edit, enables the set-password submit button exactly while the view's
 * isPasswordValid check passes.
 */
package com.torbedor.iReader.account.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;

class SetPwdTextWatcher implements TextWatcher {
    final LoginViewSetPwd setPwdView;

    SetPwdTextWatcher(LoginViewSetPwd setPwdView) {
        this.setPwdView = setPwdView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The check result is applied in both directions, so deleting text can disable the button
        // again.
        this.setPwdView.submitButton.setEnabled(this.setPwdView.isPasswordValid());
    }
}
