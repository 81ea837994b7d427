/*
 * Passes a click to the password view's forgetListener, and ignores the click when no listener is
 * set.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

class PasswordClickListener implements View.OnClickListener {
    final LoginViewPassword passwordView;

    PasswordClickListener(LoginViewPassword passwordView) {
        this.passwordView = passwordView;
    }

    @Override
    public void onClick(View v) {
        if (this.passwordView.forgetListener != null) {
            this.passwordView.forgetListener.onAction();
        }
    }
}
