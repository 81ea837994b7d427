package com.torbedor.iReader.operate.view;

import android.animation.ValueAnimator;

/** Moves the float along with its position animation. */
class FloatPositionListener implements ValueAnimator.AnimatorUpdateListener {
    final FloatView view;

    FloatPositionListener(FloatView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setX((Integer) animation.getAnimatedValue());
    }
}
