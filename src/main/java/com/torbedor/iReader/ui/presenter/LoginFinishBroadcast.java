/*
 * Runs after the delay LoginFinishTask got from LoginHelper and, if the view is still attached,
 * sends an ordered MSG_NOTIFIY_LOGIN_FINISH broadcast with the login result, asking for the finish
 * animation only when that delay was zero.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Intent;

import com.torbedor.iReader.idea.ActionManager;

class LoginFinishBroadcast implements Runnable {
    final LoginFinishTask parentTask;
    final int loginDelay;

    LoginFinishBroadcast(LoginFinishTask loginFinishTask, int delay) {
        this.parentTask = loginFinishTask;
        this.loginDelay = delay;
    }

    @Override
    public void run() {
        if (parentTask.presenter.isViewAttached()) {
            Intent intent = new Intent("MSG_NOTIFIY_LOGIN_FINISH");
            intent.putExtra("loginSuccess", parentTask.success);
            intent.putExtra("needFinishAnimation", loginDelay == 0);
            ActionManager.sendOrderedBroadcast(intent);
        }
    }
}
