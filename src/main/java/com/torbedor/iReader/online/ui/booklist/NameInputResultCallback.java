package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.UiUtil;

/**
 * Handles rename results: codes 31213 to 31220 show in the dialog prompt, others as a toast.
 */
class NameInputResultCallback implements ActivityBookListCreater.CreateCallback {
    final NameInputConfirmListener parent;

    NameInputResultCallback(NameInputConfirmListener paramNameInputConfirmListener) {
        this.parent = paramNameInputConfirmListener;
    }

    @Override
    public void onResult(int paramInt, String paramString) {
        if ((paramInt >= 31213) && (paramInt <= 31220)) {
            ActivityBookListCreater localActivityBookListCreater = this.parent.parent.adapter.creater;
            TextView localTextView = this.parent.dialogContent.getPromptView();
            String str = paramString;
            localActivityBookListCreater.showText(localTextView, str);
        } else {
            APP.showToast(paramString);
        }
    }

    @Override
    public void onComplete() {
        // On success the listener is removed, the keyboard hidden and the dialog dismissed, so
        // later submits from this dialog do nothing.
        NameInputConfirmListener localNameInputConfirmListener = this.parent;
        BookListNameDialog.NameSubmitListener localNameSubmitListener = null;
        localNameInputConfirmListener.dialogContent.setListener(localNameSubmitListener);
        Context localContext = APP.getAppContext();
        EditText localEditText = this.parent.dialogContent.inputView;
        UiUtil.hideVirtualKeyboard(localContext, localEditText);
        this.parent.dialog.dismiss();
    }
}
