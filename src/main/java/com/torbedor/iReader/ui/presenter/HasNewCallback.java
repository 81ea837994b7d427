/*
 * Receives the reply to a new-message-count request for one message type and hands it to the UI
 * thread. Success goes to HasNewSuccessRunnable with the raw JSON string, and failure goes to
 * HasNewFailRunnable. The type kept here selects which body entry the success path reads.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.IreaderApplication;

import message.ActionCallback;

class HasNewCallback implements ActionCallback {
    final MessageBasePresenter presenter;
    final String type;

    HasNewCallback(MessageBasePresenter presenter, String type){
        this.presenter = presenter;
        this.type = type;
    }

    @Override
    public void onActionFailed(Object result) {
        showNoNew((String) result);
    }

    @Override
    public void onActionSuccess(Object result) {
        showNewCount((String) result);
    }

    public void showNewCount(final String json) {
        IreaderApplication.getInstance().runOnUiThread(new HasNewSuccessRunnable(this, json));
    }

    public void showNoNew(final String json) {
        IreaderApplication.getInstance().runOnUiThread(new HasNewFailRunnable(this));
    }
}
