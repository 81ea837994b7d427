/*
 * Handles the reply to a mark-all-read request. Success goes with its result to
 * MessageReadAllSuccessRunnable and failure goes to MessageReadAllFailRunnable, both on the UI
 * thread.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.IreaderApplication;

import message.ActionCallback;

class MessageReadAllCallback implements ActionCallback<Object> {
    final MessageBasePresenter presenter;

    MessageReadAllCallback(MessageBasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActionSuccess(Object result) {
        IreaderApplication.getInstance().runOnUiThread(new MessageReadAllSuccessRunnable(this, result));
    }

    @Override
    public void onActionFailed(Object result) {
        IreaderApplication.getInstance().runOnUiThread(new MessageReadAllFailRunnable(this));
    }

}
