/*
 * Receives load-more replies for MessageBasePresenter and moves both outcomes onto the UI thread:
 * results go to MessageListSuccessRunnable, which appends them to the item list, and exceptions go
 * to MessageListFailRunnable.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.IreaderApplication;

import message.ApiResult;
import message.MessageList;
import message.ResponseListener;

class MessageListCallback implements ResponseListener<ApiResult<MessageList>> {
    final MessageBasePresenter presenter;

    MessageListCallback(MessageBasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ApiResult<MessageList> result) {
        IreaderApplication.getInstance().runOnUiThread(new MessageListSuccessRunnable(this, result));
    }

    @Override
    public void onFailure(Exception ex) {
        IreaderApplication.getInstance().runOnUiThread(new MessageListFailRunnable(this, ex));
    }
}
