/*
 * Sets the set-password screen's exit-press counter back to zero when run.
 */
package com.torbedor.iReader.ui.activity;

class ExitResetTask implements Runnable {
    final AppLockSetPasswordActivity activity;

    ExitResetTask(AppLockSetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.exitPressCount = 0;
    }
}
