package com.torbedor.iReader.ui.view;

import android.view.animation.Animation;

/** Ends the fade-in of a DrawableCover's cover: it then shows at full alpha. */
class CoverAnimationListener implements Animation.AnimationListener {
    final DrawableCover cover;

    CoverAnimationListener(DrawableCover cover) {
        this.cover = cover;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        cover.animating = false;
        cover.coverAlpha = 1;
        cover.invalidateSelf();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
