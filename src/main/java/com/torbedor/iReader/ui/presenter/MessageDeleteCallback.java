/*
 * Handles the reply to a single delete and keeps the list position and message id. Success
 * schedules MessageDeleteSuccessRunnable on the UI thread; failure calls onDeleteFail on the
 * delivering thread if the view is attached.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.IreaderApplication;

import message.ActionCallback;

class MessageDeleteCallback implements ActionCallback<Object> {
    final MessageBasePresenter presenter;
    final int position;
    final int id;

    MessageDeleteCallback(MessageBasePresenter presenter, int position, int id) {
        this.presenter = presenter;
        this.position = position;
        this.id = id;
    }

    @Override
    public void onActionSuccess(Object result) {
        IreaderApplication.getInstance().runOnUiThread(new MessageDeleteSuccessRunnable(this));
    }

    @Override
    public void onActionFailed(Object result) {
        if (presenter.isViewAttached()) {
            presenter.getView().onDeleteFail(position, id);
        }
    }

}
