/*
 * Listener for show animations: it reports state 1 when the show starts and 2 when it ends. Each
 * state goes first to the window's stateListener and then to its secondaryListener, skipping
 * either when unset.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {

    /**
     * The window's listener fields are read on each event, so listeners set after creation are
     * used.
     */
    final AbsCommonWindow window;

    ShowAnimationListener(AbsCommonWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (window.stateListener != null) {
            window.stateListener.onAnimationStateChanged(1);
        }
        if (window.secondaryListener != null) {
            window.secondaryListener.onAnimationStateChanged(1);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (window.stateListener != null) {
            window.stateListener.onAnimationStateChanged(2);
        }
        if (window.secondaryListener != null) {
            window.secondaryListener.onAnimationStateChanged(2);
        }
    }
}
