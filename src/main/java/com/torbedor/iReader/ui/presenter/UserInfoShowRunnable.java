/*
 * Draws the user info that FetchCallback stored on the presenter, if the view is still attached
 * when the post runs.
 */
package com.torbedor.iReader.ui.presenter;

class UserInfoShowRunnable implements Runnable {
    final FetchCallback callback;

    UserInfoShowRunnable(FetchCallback fetchCallback) {
        this.callback = fetchCallback;
    }

    @Override
    public void run() {
        if (this.callback.presenter.isViewAttached()) {
            this.callback.presenter.getView().setUserInfo(this.callback.presenter.userInfo);
        }
    }
}
