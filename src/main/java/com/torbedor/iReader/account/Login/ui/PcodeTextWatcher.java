/*
 * Before a code has been requested, updates both phone-code buttons after each edit. The get-code
 * button follows phone validity, and the submit button needs both a valid phone and a filled code.
 */
package com.torbedor.iReader.account.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;

class PcodeTextWatcher implements TextWatcher {
    final LoginViewPcode pcodeView;

    PcodeTextWatcher(LoginViewPcode pcodeView) {
        this.pcodeView = pcodeView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Once GetPcodeClickListener sets codeSent, this watcher no longer changes either button.
        if (!this.pcodeView.codeSent) {
            boolean phoneValid = this.pcodeView.isPhoneValid();
            boolean codeFilled = this.pcodeView.isCodeFilled();
            this.pcodeView.getCodeButton.setEnabled(phoneValid);
            this.pcodeView.submitButton.setEnabled(phoneValid && codeFilled);
        }
    }
}
