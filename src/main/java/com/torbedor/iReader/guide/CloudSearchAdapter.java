package com.torbedor.iReader.guide;

import android.graphics.drawable.AnimationDrawable;

/**
 * Starts the guide's frame animation once its view is attached; AnimatedPopupWindow posts it.
 */
class CloudSearchAdapter implements Runnable {
    final AnimatedPopupWindow window;
    final AnimationDrawable drawable;

    CloudSearchAdapter(AnimatedPopupWindow window, AnimationDrawable drawable) {
        this.window = window;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        drawable.start();
    }
}
