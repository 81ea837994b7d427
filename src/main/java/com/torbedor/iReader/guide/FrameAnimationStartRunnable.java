package com.torbedor.iReader.guide;

import android.graphics.drawable.AnimationDrawable;

/**
 * Starts the guide's frame animation once its view is attached; AnimatedPopupWindow posts it.
 */
class FrameAnimationStartRunnable implements Runnable {
    final AnimatedPopupWindow window;
    final AnimationDrawable drawable;

    FrameAnimationStartRunnable(AnimatedPopupWindow window, AnimationDrawable drawable) {
        this.window = window;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        drawable.start();
    }
}
