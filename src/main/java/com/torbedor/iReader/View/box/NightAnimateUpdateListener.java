package com.torbedor.iReader.View.box;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

/**
 * Moves the day/night icon one step: the circle colour turns towards the new mode, the icons of
 * the old mode fade out and those of the new mode fade in.
 */
class NightAnimateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final NightAnimateLayout layout;
    final boolean toNight;
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    NightAnimateUpdateListener(NightAnimateLayout layout, boolean toNight) {
        this.layout = layout;
        this.toNight = toNight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        layout.alpha = fraction;
        int from = toNight ? layout.dayColor : layout.nightColor;
        int to = toNight ? layout.nightColor : layout.dayColor;
        layout.circleView.setCircleColor((Integer) evaluator.evaluate(fraction, from, to));
        // In night mode the sun and clouds show (the way back to day); in day mode the moon and star.
        float sunAlpha = toNight ? fraction : 1f - fraction;
        layout.sunView.setAlpha(sunAlpha);
        layout.leftCloudView.setAlpha(sunAlpha);
        layout.rightCloudView.setAlpha(sunAlpha);
        layout.moonView.setAlpha(1f - sunAlpha);
        layout.starView.setAlpha(1f - sunAlpha);
    }
}
