/*
 * Moves the downloading arrow on each animator frame by writing a new arrowY into the status view
 * and asking it to redraw.
 */
package com.torbedor.iReader.batch.ui.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;

class DownloadingAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final DownloadingStatusView owner;

    DownloadingAnimationListener(final DownloadingStatusView owner) {
        this.owner = owner;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Frames are skipped until both bitmaps are loaded, because the position uses their
        // heights.
        if (owner.arrowBitmap != null && owner.statusBitmap != null) {
            float fraction = animation.getAnimatedFraction();
            // For example, with view height 100, arrow height 20 and icon height 40, the arrow
            // goes from y -20 at fraction 0 to y 70 at fraction 1.
            owner.arrowY = (int) (fraction * (owner.getHeight() / 2 + owner.arrowBitmap.getHeight() + owner.statusBitmap.getHeight() / 2) - owner.arrowBitmap.getHeight());
            owner.invalidate();
        }
    }
}
