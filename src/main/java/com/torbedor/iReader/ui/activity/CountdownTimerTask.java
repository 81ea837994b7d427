/*
 * Runs on the Timer's background thread and only posts a CountdownTickRunnable to the activity's
 * handler, so all view changes happen on that handler's thread. It holds the Timer so the tick can
 * cancel it.
 */
package com.torbedor.iReader.ui.activity;

import java.util.Timer;
import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
    final AppLockForgetPasswordActivity activity;
    final Timer timer;

    CountdownTimerTask(AppLockForgetPasswordActivity activity, Timer timer) {
        this.activity = activity;
        this.timer = timer;
    }

    @Override
    public void run() {
        this.activity.getHandler().post(new CountdownTickRunnable(this));

    }
}
