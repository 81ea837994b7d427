/*
 * Behaves the same as PasswordEditWatcher: after each edit it calls the password login view's
 * updateLoginButton, which decides whether the button is enabled.
 */
package com.torbedor.iReader.account.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;

// Password login: text change listeners
class PasswordTextWatcher implements TextWatcher {
    final LoginViewPassword passwordView;

    PasswordTextWatcher(LoginViewPassword passwordView) {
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
        // The before and on callbacks are empty because only the finished text is checked.
        this.passwordView.updateLoginButton();
    }
}
