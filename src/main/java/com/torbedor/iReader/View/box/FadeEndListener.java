package com.torbedor.iReader.View.box;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Ends the night-shade fade of a NightShadowFrameLayout unless a newer fade has started. */
class FadeEndListener extends AnimatorListenerAdapter {
    final NightShadowFrameLayout layout;
    final int animationId;

    FadeEndListener(NightShadowFrameLayout layout, int animationId) {
        this.layout = layout;
        this.animationId = animationId;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (animationId == layout.animationCount) {
            layout.animating = false;
            layout.invalidate();
        }
    }
}
