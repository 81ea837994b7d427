/*
 * Routes the result of the create button's submission back to the creator screen.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.widget.TextView;

import com.torbedor.iReader.app.APP;

class CreateClickResultCallback
        implements ActivityBookListCreater.CreateCallback {
    final CreateClickListener parent;

    CreateClickResultCallback(CreateClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int resultCode, String message) {
        // Codes in this range put the message in the creator's prompt view beside the input, which
        // InputTextWatcher hides again on the next edit.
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
