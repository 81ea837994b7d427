/*
 * Runs on the view's handler once login completes: for a normal login it stores the delay
 * LoginHelper returns, then schedules LoginResultBroadcaster after presenter.loginDelay
 * milliseconds.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.account.LoginHelper;

class LoginResultPoster implements Runnable {
    final LoginSetpwdPresenter presenter;
    final boolean success;

    LoginResultPoster(LoginSetpwdPresenter presenter, boolean success) {
        this.presenter = presenter;
        this.success = success;
    }

    @Override
    public void run() {
        // In forgot-password mode the delay keeps its current value.
        if (!presenter.forgetPwd) {
            presenter.loginDelay = LoginHelper.onLoginFinished(success);
        }
        if (presenter.isViewAttached())
            presenter.getView().getHandler().postDelayed(new LoginResultBroadcaster(this), presenter.loginDelay);
    }
}
