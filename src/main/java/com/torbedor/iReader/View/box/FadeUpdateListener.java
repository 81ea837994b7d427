package com.torbedor.iReader.View.box;

import android.animation.ValueAnimator;

/** Turns the fade fraction into the shade alpha: rising when the shade shows, falling when not. */
class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final NightShadowFrameLayout layout;

    FadeUpdateListener(NightShadowFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        layout.alpha = layout.showing ? fraction : 1f - fraction;
        layout.invalidate();
    }
}
