/*
 * Watches device tilt and refreshes the pad layout when the device turns between the two landscape
 * sides. The last side is kept in activity.lastRotation, where -1 means none yet and 1 and 2 are
 * the two sides.
 */
package com.torbedor.iReader.cartoon.ui;

import android.content.Context;
import android.view.OrientationEventListener;

class CartoonOrientationListener extends OrientationEventListener {

    final ActivityCartoon activity;

    CartoonOrientationListener(ActivityCartoon context, Context c, int rate) {
        super(c, rate);
        activity = context;
    }

    @Override
    public void onOrientationChanged(int rotation) {
        // Readings from 261 to 314 degrees count as one side and 81 to 134 as the other; 300
        // passes the first test and, if getScreenRotation returns 1, sets lastRotation to 1.
        int o = rotation % 360;

        if (o > 260 && o < 315) {

            if (activity.lastRotation != 2 && activity.lastRotation != -1)
                return;

            if (activity.getScreenRotation() == 1) {
                activity.lastRotation = 1;
                activity.updatePadLayout();
            }
        } else if (o > 80 && o < 135) {

            if (activity.lastRotation != 1 && activity.lastRotation != -1)
                return;

            if (activity.getScreenRotation() == 3) {
                activity.lastRotation = 2;
                activity.updatePadLayout();
            }
        }
    }

}
