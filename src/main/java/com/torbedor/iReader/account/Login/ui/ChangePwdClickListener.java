/*
 * Forwards a click on the change-password form's submit button to that form's listener, with the
 * old and new password text as typed. Clicks on any other view, or with no listener set, do
 * nothing.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

class ChangePwdClickListener implements View.OnClickListener {
    final LoginViewChangePwdByPwd changePwdView;

    ChangePwdClickListener(LoginViewChangePwdByPwd changePwdView) {
        this.changePwdView = changePwdView;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(this.changePwdView.submitButton) && this.changePwdView.listener != null) {
            this.changePwdView.listener.onAccountSubmit(this.changePwdView.oldPwdInput.getText().toString(), this.changePwdView.newPwdInput.getText().toString());
        }
    }
}
