/*
 * Toggles reader menu 900000000: closes it when the controller allows closing, otherwise shows it
 * with the current reading window when opening is allowed, and else does nothing.
 */
package com.torbedor.iReader.cartoon.ui;

class ToggleMenuTask implements Runnable {

    final ActivityCartoon activity;

    ToggleMenuTask(ActivityCartoon context) {
        activity = context;
    }

    @Override
    public void run() {
        if (activity.mControl.canCloseMenu()) {
            activity.mControl.dissmiss(900000000);
        } else if (activity.mControl.canOpenMenu()) {
            activity.mControl.show(900000000, activity.cartoonReadWindow);
        }
    }

}
