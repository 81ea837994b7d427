/*
 * Ease-out curve (input - 1)^5 + 1: fast start, slow finish; e.g. input 0.5 gives 0.96875.
 */
package com.torbedor.iReader.ui.animation;

import android.view.animation.Interpolator;

/**
 * 描述：五次方缓出插值器
 */

final class QuinticEaseOutInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float t = input - 1.0f;
        return t * (t * t * t * t) + 1.0f;
    }
}
