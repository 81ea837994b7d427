/*
 * An animator listener that darkens the welcome ad view by turning each animated float into the
 * alpha of its black nightPaint, capped at 60% opacity.
 */
package com.vellelor.iReader.ui.activity;

import android.animation.ValueAnimator;
import android.graphics.Color;

class WelcomeAdAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    final WelcomeAdView welcomeAdView;

    WelcomeAdAlphaListener(final WelcomeAdView welcomeAdView) {
        this.welcomeAdView = welcomeAdView;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // 动画运行下的数值
        float alpha = (float) animation.getAnimatedValue();
        // 设定透明度,最大为60%
        welcomeAdView.nightPaint.setColor(Color.argb(Math.round(alpha * 255 * 0.6f), 0, 0, 0));
        // At value 1.0 the alpha is round(153.0) = 153 of 255; postInvalidate requests a redraw
        // from any thread so the new colour gets painted.
        welcomeAdView.postInvalidate();
    }
}
