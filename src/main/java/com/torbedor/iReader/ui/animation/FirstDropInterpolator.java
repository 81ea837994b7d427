/*
 * Eases the book's first move: output rises from 0.15 at input 0 to about 1 at input 0.667, then
 * falls back to 0 at input 1.
 */
package com.torbedor.iReader.ui.animation;

import android.view.animation.Interpolator;

/**
 * 描述：第一次进来要丢下来
 */

public final class FirstDropInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(float input) {
        if (input <= 0.667) {
            return -3.237f * input * input * input + 3.039f * input * input + 0.687f * input + 0.150f;
        } else {
            return -7.897f * input * input + 10.162f * input - 2.265f;
        }
    }
}
