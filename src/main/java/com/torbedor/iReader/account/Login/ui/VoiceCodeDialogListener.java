/*
 * Handles events from the voice-code dialog. Event code 11 requests a code for the typed phone
 * number with mode 1, and all other codes are ignored.
 */
package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class VoiceCodeDialogListener implements IDefaultFooterListener {
    final VoiceCodeClickListener clickListener;

    VoiceCodeDialogListener(VoiceCodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onEvent(int what, Object data) {
        if (what == 11) {
            this.clickListener.pcodeView.pcodeListener.onCode(this.clickListener.pcodeView.phoneInput.getText().toString(), 1);
        }
    }
}
