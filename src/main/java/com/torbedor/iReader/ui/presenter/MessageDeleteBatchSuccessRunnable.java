/*
 * Applies a batch-delete reply on the UI thread. A result code of 0 clears the selected count and
 * asks the view to delete the items with the stored ids; any other code reports onDeleteAllFailed.
 */
package com.torbedor.iReader.ui.presenter;

import message.ApiResult;

/**
 * 删除成功的回调
 */
class MessageDeleteBatchSuccessRunnable implements Runnable {
    final MessageDeleteBatchCallback callback;
    final Object result;

    MessageDeleteBatchSuccessRunnable(MessageDeleteBatchCallback callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (!callback.presenter.isViewAttached()) return;

        if (((ApiResult) result).code == 0) {
            callback.presenter.setSelectedCount(0);
            callback.presenter.getView().deleteChecked(callback.ids);
        } else {
            callback.presenter.getView().onDeleteAllFailed();
        }
    }
}
