/*
 * Shows a confirmation dialog before a voice code is requested for the typed phone number. When
 * the number fails isPhoneValid, a toast is shown instead and no dialog opens.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

class VoiceCodeClickListener implements View.OnClickListener {
    final LoginViewPcode pcodeView;

    VoiceCodeClickListener(LoginViewPcode pcodeView) {
        this.pcodeView = pcodeView;
    }

    @Override
    public void onClick(View v) {
        if (!this.pcodeView.isPhoneValid()) {
            APP.showToast("请输入正确手机号码");
            return;
        }
        // The dialog controller is created once and kept on the view. Each click installs a fresh
        // VoiceCodeDialogListener before showing it.
        if (this.pcodeView.dialog == null) {
            this.pcodeView.dialog = new AlertDialogController();
        }
        this.pcodeView.dialog.setListenerResult(new VoiceCodeDialogListener(this));
        this.pcodeView.dialog.showDialog(this.pcodeView.getContext(), "语音验证码将以电话形式通知到您，请注意接听", "语音验证码");
    }
}
