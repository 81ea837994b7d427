package com.torbedor.iReader.online.ui.booklist;

import android.widget.TextView;

import com.torbedor.iReader.app.APP;

/**
 * Routes create errors for the done-key path: codes 31213 to 31220 show beside the input, others
 * as a toast.
 */
class CreateResultCallback
        implements ActivityBookListCreater.CreateCallback {
    final CreateEditorActionListener parent;

    CreateResultCallback(CreateEditorActionListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int resultCode, String message) {
        // Codes in this range are shown next to the input instead of as a toast
        if ((resultCode >= 31213) && (resultCode <= 31220)) {
            this.parent.creater.showText(this.parent.creater.promptView, message);
        } else {
            APP.showToast(message);
        }
    }

    @Override
    public void onComplete() {
    }
}
