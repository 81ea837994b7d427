/*
 * Maps animation progress t to 1 + (t − 1)^5, rising quickly from 0 and settling gently at 1.
 */
package com.torbedor.iReader.cartoon.view;

import android.view.animation.Interpolator;

final class EaseOutQuartInterpolator implements Interpolator {
    EaseOutQuartInterpolator() {}

    public float getInterpolation(float paramFloat) {
        paramFloat -= 1.0F;
        return 1.0F + paramFloat * (paramFloat * paramFloat * paramFloat * paramFloat);
    }
}
