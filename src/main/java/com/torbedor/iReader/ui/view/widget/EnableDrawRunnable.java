/*
 * When run, sets the check box's drawEnabled flag and schedules a redraw so the next frame sees
 * it.
 */
package com.torbedor.iReader.ui.view.widget;

class EnableDrawRunnable implements Runnable {
    final SmoothCheckBox checkBox;

    EnableDrawRunnable(SmoothCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void run() {
        checkBox.drawEnabled = true;
        checkBox.postInvalidate();
    }
}
