/*
 * Runnable whose only job is to schedule a redraw of the given check box through postInvalidate.
 */
package com.torbedor.iReader.ui.view.widget;

class CheckBoxInvalidateRunnable implements Runnable{
    final SmoothCheckBox checkBox;

    CheckBoxInvalidateRunnable(SmoothCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void run() {
        checkBox.postInvalidate();
    }
}
