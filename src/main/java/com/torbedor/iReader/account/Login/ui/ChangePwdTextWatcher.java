/*
 * Re-checks the change-password form after every edit of a watched field and enables its submit
 * button only while the form's isInputValid check passes.
 */
package com.torbedor.iReader.account.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ChangePwdTextWatcher implements TextWatcher {
    final LoginViewChangePwdByPwd changePwdView;

    ChangePwdTextWatcher(LoginViewChangePwdByPwd changePwdView) {
        this.changePwdView = changePwdView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the finished text matters, so the check runs here and the other two callbacks stay
        // empty.
        if (this.changePwdView.isInputValid()) {
            this.changePwdView.submitButton.setEnabled(true);
        } else {
            this.changePwdView.submitButton.setEnabled(false);
        }
    }
}
