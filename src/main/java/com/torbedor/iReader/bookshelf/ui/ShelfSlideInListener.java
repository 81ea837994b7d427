package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

/**
 * The edit bar's slide-in: other panel animations wait until it has ended.
 */
class ShelfSlideInListener implements Animation.AnimationListener {
    final BookShelfFragment fragment;

    ShelfSlideInListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.isPanelAnimating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.isPanelAnimating = false;
    }
}
