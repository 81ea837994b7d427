/*
 * Handles the reply to a single mark-read request. On success, if the view is attached, it
 * schedules MessageReadSuccessRunnable on the UI thread; failure does nothing. markRead passes its
 * isRead argument as the third constructor value, which is stored in id.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.IreaderApplication;

import message.ActionCallback;

class MessageReadCallback implements ActionCallback<Object> {
    final MessageBasePresenter presenter;
    final int position;
    final int id;

    MessageReadCallback(MessageBasePresenter presenter, int position, int id) {
        this.presenter = presenter;
        this.position = position;
        this.id = id;
    }

    @Override
    public void onActionSuccess(Object result) {
        if (presenter.isViewAttached()) {
            IreaderApplication.getInstance().runOnUiThread(new MessageReadSuccessRunnable(this));
        }
    }

    @Override
    public void onActionFailed(Object result) {
    }

}
