/*
 * Submits a login of type LoginType.TorbedorId through the password view's loginListener, using
 * the account and password text as typed. Nothing happens when no listener is set.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

import com.torbedor.iReader.account.LoginType;

class TorbedorLoginClickListener implements View.OnClickListener {
    final LoginViewPassword passwordView;

    TorbedorLoginClickListener(LoginViewPassword passwordView) {
        this.passwordView = passwordView;
    }

    @Override
    public void onClick(View v) {
        if (this.passwordView.loginListener != null) {
            this.passwordView.loginListener.onSubmit(LoginType.TorbedorId, this.passwordView.accountInput.getText().toString(), this.passwordView.passwordInput.getText().toString());
        }
    }
}
