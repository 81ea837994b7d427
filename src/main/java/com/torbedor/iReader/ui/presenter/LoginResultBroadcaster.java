/*
 * Runs after the login delay and, if the view is still attached, sends an ordered broadcast
 * carrying the login result; the presenter's forgetPwd flag picks which of two actions is used.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Intent;

import com.torbedor.iReader.idea.ActionManager;

class LoginResultBroadcaster implements Runnable {
    final LoginResultPoster poster;

    LoginResultBroadcaster(final LoginResultPoster poster) {
        this.poster = poster;
    }

    public void run() {
        if (poster.presenter.isViewAttached()) {
            Intent intent = new Intent();
            intent.setAction(poster.presenter.forgetPwd ? "MSG_NOTIFIY_CHANGE_PWD_SUCCESSS" : "MSG_NOTIFIY_LOGIN_FINISH");
            intent.putExtra("loginSuccess", poster.success);
            // The extra is true only when no delay was applied.
            intent.putExtra("needFinishAnimation", poster.presenter.loginDelay == 0);
            ActionManager.sendOrderedBroadcast(intent);
        }
    }
}
