/*
 * Output holds at 1 until input 0.375, then dips to about 0.17 near input 0.8 and ends near 1.01.
 */
package com.torbedor.iReader.ui.animation;

import android.view.animation.Interpolator;

/**
 * 描述：Y方向缩放
 */

public final class ScaleYInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(float input) {
        if(input <= 0.375f) {
            return 1.0f;
        } else {
            return 24.75f * input * input * input - 44.05f * input * input + 23.07f * input - 2.76f;
        }
    }
}
