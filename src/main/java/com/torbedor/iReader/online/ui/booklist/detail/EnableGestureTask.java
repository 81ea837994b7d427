/*
 * Re-enables gestures on the edit activity and then dismisses the mControl entry 900000010.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

class EnableGestureTask implements Runnable {

    final ActivityDetailEdit activity;

    EnableGestureTask(ActivityDetailEdit activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setGuestureEnable(true);
        activity.mControl.dissmiss(900000010);
    }
}
