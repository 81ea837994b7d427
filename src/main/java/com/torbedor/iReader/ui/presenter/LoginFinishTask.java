/*
 * Reports the login outcome to LoginHelper, then, if the presenter's view is still attached, posts
 * LoginFinishBroadcast on the main handler after the delay LoginHelper returned.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.account.LoginHelper;

class LoginFinishTask implements Runnable {
    final LoginPresenter presenter;
    final boolean success;

    LoginFinishTask(LoginPresenter loginPresenter, boolean success) {
        this.presenter = loginPresenter;
        this.success = success;
    }

    @Override
    public void run() {
        int delay = LoginHelper.onLoginFinished(success);
        if (presenter.isViewAttached()) {
            presenter.mainHandler.postDelayed(new LoginFinishBroadcast(this, delay), delay);
        }
    }
}
