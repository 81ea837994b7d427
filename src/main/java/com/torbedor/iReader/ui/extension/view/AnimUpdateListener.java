package com.torbedor.iReader.ui.extension.view;

import android.animation.ValueAnimator;

/** Moves the open-book animation: forward while opening, backward while closing. */
class AnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final OpenBookView view;

    AnimUpdateListener(OpenBookView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        view.progress = view.opening ? fraction : 1f - fraction;
        view.invalidate();
    }
}
