/*
 * Sets the AppLockActivity back-press counter to zero when run, so a later press starts counting
 * again.
 */
package com.torbedor.iReader.ui.activity;

class AppLockErrorCountResetRunnable implements Runnable {
    final AppLockActivity activity;

    AppLockErrorCountResetRunnable(AppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.backPressCount = 0;
    }
}
