/*
 * Sends the typed password to the set-password view's listener on click. With no listener set the
 * click does nothing, and the clicked view is not checked.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

class SetPwdClickListener implements View.OnClickListener {
    final LoginViewSetPwd setPwdView;

    SetPwdClickListener(LoginViewSetPwd setPwdView) {
        this.setPwdView = setPwdView;
    }

    @Override
    public void onClick(View v) {
        if (this.setPwdView.listener != null) {
            this.setPwdView.listener.onPasswordSubmit(this.setPwdView.passwordInput.getText().toString());
        }
    }
}
