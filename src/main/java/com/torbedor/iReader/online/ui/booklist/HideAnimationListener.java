package com.torbedor.iReader.online.ui.booklist;

import android.view.animation.Animation;

/**
 * When the create panel has slid away, the whole overlay is taken off the screen.
 */
class HideAnimationListener implements Animation.AnimationListener {

    final HideSeekPanelRunnable runnable;

    HideAnimationListener(HideSeekPanelRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        runnable.popup.handler.post(new RemoveCreateViewRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
