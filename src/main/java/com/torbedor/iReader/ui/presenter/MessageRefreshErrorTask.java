/*
 * Reports a failed message refresh to the view, and picks the reaction from the refresh type the
 * callback recorded.
 */
package com.torbedor.iReader.ui.presenter;

class MessageRefreshErrorTask implements Runnable {
    final Exception exception;
    final MessageBasePresenter.RefreshCallback callback;

    MessageRefreshErrorTask(MessageBasePresenter.RefreshCallback refreshCallback, Exception exc) {
        this.callback = refreshCallback;
        this.exception = exc;
    }

    @Override
    public void run() {
        if (this.callback.presenter.isViewAttached()) {
            // Only the two known refresh types react. Any other value, including null, leaves the
            // view unchanged, because equals is called on the literal.
            if ("refresh_type_by_user".equals(this.callback.refreshType)) {
                this.callback.presenter.getView().onRefreshFailed(this.exception);
            } else if ("refresh_type_by_delete".equals(this.callback.refreshType)) {
                this.callback.presenter.removeByIds(this.callback.refreshParam);
                this.callback.presenter.getView().onCheckedDeleteFailed();
            }
        }
    }
}
