/*
 * Listener for hide animations: it reports state 3 when the hide starts and 4 when it ends. Each
 * state goes first to the window's stateListener and then to its secondaryListener, skipping
 * either when unset.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

    /**
     * The window's listener fields are read on each event, so listeners set after creation are
     * used.
     */
    final AbsCommonWindow window;

    HideAnimationListener(AbsCommonWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (window.stateListener != null) {
            window.stateListener.onAnimationStateChanged(3);
        }
        if (window.secondaryListener != null) {
            window.secondaryListener.onAnimationStateChanged(3);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (window.stateListener != null) {
            window.stateListener.onAnimationStateChanged(4);
        }
        if (window.secondaryListener != null) {
            window.secondaryListener.onAnimationStateChanged(4);
        }

    }

}
