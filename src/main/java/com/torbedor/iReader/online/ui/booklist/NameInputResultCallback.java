/*
 * Handles the result of a rename submitted from the dialog. Errors in the code range are shown
 * inside the dialog; other messages appear as toasts. On completion the dialog is closed.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.UiUtil;

class NameInputResultCallback implements ActivityBookListCreater.CreateCallback {
    final NameInputConfirmListener parent;

    NameInputResultCallback(NameInputConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int resultCode, String message) {
        if ((resultCode >= 31213) && (resultCode <= 31220)) {
            // The message goes to the dialog's own prompt view, so the dialog stays open for
            // another try.
            this.parent.parent.adapter.creater.showText(this.parent.dialogContent.getPromptView(), message);
        } else {
            APP.showToast(message);
        }
    }

    @Override
    public void onComplete() {
        // Clearing the listener first stops any later submit from the dialog content from reaching
        // the creator.
        this.parent.dialogContent.setListener(null);
        // The keyboard is hidden before dismissal because it was opened for the dialog's input
        // view.
        UiUtil.hideVirtualKeyboard(APP.getAppContext(), this.parent.dialogContent.inputView);
        this.parent.dialog.dismiss();
    }
}
