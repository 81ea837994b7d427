/*
 * Handles the reply to a batch delete of the comma-separated ids. Success moves to
 * MessageDeleteBatchSuccessRunnable on the UI thread, while failure calls onDeleteAllFailed
 * directly on the thread that delivered it.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.IreaderApplication;

import message.ActionCallback;

class MessageDeleteBatchCallback implements ActionCallback<Object> {
    final MessageBasePresenter presenter;
    final String ids;

    MessageDeleteBatchCallback(MessageBasePresenter presenter, String ids) {
        this.presenter = presenter;
        this.ids = ids;
    }

    @Override
    public void onActionSuccess(Object result) {
        IreaderApplication.getInstance().runOnUiThread(new MessageDeleteBatchSuccessRunnable(this, result));
    }

    @Override
    public void onActionFailed(Object result) {
        if (presenter.isViewAttached()) {
            presenter.getView().onDeleteAllFailed();
        }
    }

}
