/*
 * Closes the owning ActivityNotFullScreen on any click, whichever view the listener is attached
 * to.
 */
package com.torbedor.iReader.ui.activity;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final ActivityNotFullScreen screen;

    FinishOnClickListener(ActivityNotFullScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.finish();
    }
}
