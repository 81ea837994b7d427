/*
 * After each edit, enables the phone-code submit button only when the phone number is valid and
 * the code field is filled.
 */
package com.torbedor.iReader.account.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;

// Pcode login: text change listeners
class PcodeInputWatcher implements TextWatcher {
    final LoginViewPcode pcodeView;

    PcodeInputWatcher(LoginViewPcode pcodeView) {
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
        // Unlike PcodeTextWatcher, this runs whatever codeSent is and leaves the get-code button
        // alone, so the submit button keeps tracking the fields after a code has been requested.
        boolean phoneValid = this.pcodeView.isPhoneValid();
        boolean codeFilled = this.pcodeView.isCodeFilled();
        this.pcodeView.submitButton.setEnabled(phoneValid && codeFilled);
    }
}
