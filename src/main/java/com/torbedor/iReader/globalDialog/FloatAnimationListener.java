/*
 * Waits for the fade-out that FloatDeleteListener starts to finish. It then posts a
 * FloatRemoveTask onto the floating view, so the view is detached in a later message rather than
 * inside the animation callback. If the fragment's float view is already gone, it does nothing.
 */
package com.torbedor.iReader.globalDialog;

import android.view.animation.Animation;

class FloatAnimationListener implements Animation.AnimationListener {
    final FloatDeleteListener parent;

    FloatAnimationListener(FloatDeleteListener floatDeleteListener) {
        this.parent = floatDeleteListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.parent.parent.fragment.mFloatView != null) {
            this.parent.parent.fragment.mFloatView.post(new FloatRemoveTask(this));
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
