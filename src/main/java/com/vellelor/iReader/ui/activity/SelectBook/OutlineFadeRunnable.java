/*
 * Runs a 500 ms fade of the container's outline alpha by re-posting itself every 16 ms. When time
 * is up it sets the alpha to 0, redraws and stops the container.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.view.animation.AnimationUtils;

class OutlineFadeRunnable implements Runnable {
    final OutlineContainer container;

    OutlineFadeRunnable(OutlineContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        // fadeStartTime must be set before the first post, since elapsed time is measured from it.
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - container.fadeStartTime;
        if (elapsed >= 500L) {
            container.outlineAlpha = 0.0F;
            container.invalidate();
            container.stop();
            return;
        }
        // The interpolator receives the remaining fraction: after 250 ms it is passed 0.5.
        container.outlineAlpha = container.interpolator.getInterpolation(1.0F - (float) elapsed / 500.0F);
        container.invalidate();
        container.postDelayed(container.fadeRunnable, 16L);
    }
}
