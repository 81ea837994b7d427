/*
 * Requests a verification code for the typed phone number, then moves focus to the code field.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class GetPcodeClickListener implements View.OnClickListener {
    final LoginViewPcode pcodeView;

    GetPcodeClickListener(LoginViewPcode pcodeView) {
        this.pcodeView = pcodeView;
    }

    @Override
    public void onClick(View v) {
        if (this.pcodeView.pcodeListener != null) {
            // Set before the request; once it is true, PcodeTextWatcher stops changing the
            // buttons.
            this.pcodeView.codeSent = true;
            // The mode argument is 0 here, while VoiceCodeDialogListener passes 1.
            this.pcodeView.pcodeListener.onCode(this.pcodeView.phoneInput.getText().toString(), 0);
        }
        // Focus moves and the event is logged even when no listener is set.
        this.pcodeView.codeInput.requestFocus();
        BEvent.event("FeatureCode.Unreach");
    }
}
