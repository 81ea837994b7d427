package com.torbedor.iReader.guide;

import android.view.animation.Animation;

/**
 * Listener of GuiTextView's pulse. The pulse draws itself from applyTransformation, and after its
 * last pass the rings simply stay as drawn, so no step is taken on start, repeat or end.
 */
class GuiAnimationEndListener implements Animation.AnimationListener {
    final Animation animation;

    GuiAnimationEndListener(Animation animation) {
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
