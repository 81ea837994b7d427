/*
 * Mirrors an Animation's running state into PlayTrendsView.animating: true from onAnimationStart
 * until onAnimationEnd, with repeats leaving the flag untouched.
 */
package com.torbedor.iReader.ui.view.widget;

import android.view.animation.Animation;

class PlayTrendsAnimationListener implements Animation.AnimationListener {
    final PlayTrendsView view;

    PlayTrendsAnimationListener(PlayTrendsView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.animating = true;
    }
}
