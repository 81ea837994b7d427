/*
 * Handles the reply to a clear-all request. Success passes the result and the cleared type to
 * MessageClearSuccessRunnable on the UI thread; failure hides the progress dialog that clearAll
 * showed and shows a clear-failed toast.
 */
package com.torbedor.iReader.ui.presenter;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

import message.ActionCallback;

class MessageClearCallback implements ActionCallback<Object> {
    final MessageBasePresenter presenter;
    final String type;

    MessageClearCallback(MessageBasePresenter presenter, String type) {
        this.presenter = presenter;
        this.type = type;
    }

    @Override
    public void onActionSuccess(Object result) {
        IreaderApplication.getInstance().runOnUiThread(new MessageClearSuccessRunnable(this, result));
    }

    @Override
    public void onActionFailed(Object result) {
        APP.hideProgressDialog();
        APP.showToast(APP.getString(R.string.message_clear_fail));
    }

}
