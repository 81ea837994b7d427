/*
 * Advances one frame of LoadingDotsDrawable. The left dot moves by the elapsed time multiplied by
 * step and bounces off the edges at radius and at width minus radius, while the right dot mirrors
 * it. On a bounce, step changes sign, leftFirst records which edge was hit, and the overshoot is
 * reflected back; e.g. radius 10 and leftX 7 gives leftX 13.
 */
package com.torbedor.iReader.cloud3.ui;

import android.os.SystemClock;

import com.torbedor.iReader.tools.LOG;

class LoadingAnimTask implements Runnable {
    final LoadingDotsDrawable drawable;

    LoadingAnimTask(LoadingDotsDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void run() {
        long now = SystemClock.elapsedRealtime();
        long dt = now - drawable.lastDrawTime;
        LOG.I("LoadingDrawable", "dt:" + dt);
        drawable.leftX += (dt * drawable.step);
        if (drawable.leftX <= drawable.radius) {
            drawable.leftFirst = true;
            drawable.step = -drawable.step;
            float off = drawable.radius - drawable.leftX;
            drawable.leftX = drawable.radius + off;
        } else if (drawable.leftX >= (drawable.width - drawable.radius)) {
            drawable.leftFirst = false;
            drawable.step = -drawable.step;
            float off = drawable.leftX - (drawable.width - drawable.radius);
            drawable.leftX = drawable.width - drawable.radius - off;
        }
        drawable.rightX = drawable.width - drawable.leftX;
        drawable.invalidateSelf();
    }
}
