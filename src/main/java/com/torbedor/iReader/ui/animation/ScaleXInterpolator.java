/*
 * Output starts at 1, dips to about 0.76 by input 0.25, reaches about 0 at input 0.75 and returns
 * to 1 at input 1.
 */
package com.torbedor.iReader.ui.animation;

import android.view.animation.Interpolator;

/**
 * 描述：X方向缩放
 */

public final class ScaleXInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(float input) {
        if(input <= 0.25f) {
            return 5.12f * input * input - 2.24f * input + 1.0f;
        } else if(input <= 0.75){
            return 2.12f * input * input * input - 7.84f * input * input + 4.59f * input + 0.07f;
        } else {
            return 5.76f * input * input - 6.08f * input + 1.32f;
        }
    }
}
