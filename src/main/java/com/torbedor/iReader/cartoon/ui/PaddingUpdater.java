/*
 * Gives the info view 12 dp of left padding when the phone has no navigation bar and no padding
 * otherwise. It then sets the view's own layout params again, which requests a new layout.
 */
package com.torbedor.iReader.cartoon.ui;

import android.widget.FrameLayout;

import com.torbedor.iReader.tools.Util;

class PaddingUpdater implements Runnable {
    final ActivityCartoon activity;

    PaddingUpdater(ActivityCartoon a) {
        activity = a;
    }

    @Override
    public void run() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.infoView.getLayoutParams();
        if (!activity.phoneHasNav()) {
            activity.infoView.setPadding(Util.dipToPixel2(12), 0, 0, 0);
        } else {
            activity.infoView.setPadding(0, 0, 0, 0);
        }
        activity.infoView.setLayoutParams(params);
    }
}
