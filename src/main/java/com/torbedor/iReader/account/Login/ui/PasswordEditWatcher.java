/*
 * After any edit of the watched field, asks the password login view to recompute its login button;
 * the decision itself is made in updateLoginButton.
 */
package com.torbedor.iReader.account.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordEditWatcher implements TextWatcher {
    final LoginViewPassword passwordView;

    PasswordEditWatcher(LoginViewPassword passwordView) {
        this.passwordView = passwordView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs once per edit, after the text has changed.
        this.passwordView.updateLoginButton();
    }
}
