/*
 * Four joined pieces: output climbs from 0 to about 0.24 near input 0.25, settles to 0.15 at
 * 0.375, rises to 1 at 0.75, then falls back to 0 at input 1.
 */
package com.torbedor.iReader.ui.animation;

import android.view.animation.Interpolator;

/**
 * 描述：有弹跳效果的位移动画
 */

public final class RepeatDropInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(float input) {
        if (input <= 0.125f) {
            return -4.611f * input * input + 1.857f * input - 0.0001f;
        } else if (input > 0.125f && input <= 0.375f) {
            return -5.184f * input * input + 2.552f * input - 0.078f;
        } else if (input > 0.375f && input <= 0.75f) {
            return -2.730f * input * input * input + 4.960f * input * input - 0.625f * input - 0.169f;
        } else {
            return -3.264f * input * input + 1.712f * input + 1.552f;
        }
    }
}
