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
            // The code and the phone are read as typed; with no
            // listener the click is ignored.
            this.pcodeView.loginListener.onSubmit(LoginType.Phone, this.pcodeView.phoneInput.getText().toString(), this.pcodeView.codeInput.getText().toString());
        }
    }
}
