package com.torbedor.iReader.online.ui.booklist;

import android.widget.TextView;

import com.torbedor.iReader.app.APP;

/**
 * Routes create errors for the button path: codes 31213 to 31220 show in the prompt view, others
 * as a toast.
 */
class CreateClickResultCallback
        implements ActivityBookListCreater.CreateCallback {
    final CreateClickListener parent;

    CreateClickResultCallback(CreateClickListener paramCreateClickListener) {
        this.parent = paramCreateClickListener;
    }

    @Override
    public void onResult(int paramInt, String paramString) {
        if ((paramInt >= 31213) && (paramInt <= 31220)) {
            this.parent.creater.showText(this.parent.creater.promptView, paramString);
        } else {
            APP.showToast(paramString);
        }
    }


    @Override
    public void onComplete() {
    }
}
