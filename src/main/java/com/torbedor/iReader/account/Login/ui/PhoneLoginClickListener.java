package com.torbedor.iReader.account.Login.ui;

import android.view.View;

import com.torbedor.iReader.account.LoginType;

class PhoneLoginClickListener implements View.OnClickListener {
    final LoginViewPcode pcodeView;

    PhoneLoginClickListener(LoginViewPcode pcodeView) {
        this.pcodeView = pcodeView;
    }

    @Override
    public void onClick(View v) {
        if (this.pcodeView.loginListener != null) {
            // The code comes from codeInput.getText(), the phone from getInputText(); with no
            // listener the click is ignored.
            this.pcodeView.loginListener.onLogin(LoginType.Phone, this.pcodeView.phoneInput.getInputText().toString(), this.pcodeView.codeInput.getText().toString());
        }
    }
}
