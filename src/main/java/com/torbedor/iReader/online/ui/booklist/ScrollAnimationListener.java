package com.torbedor.iReader.online.ui.booklist;

import android.view.animation.Animation;

/**
 * The channel panel has finished sliding open or closed.
 */
class ScrollAnimationListener implements Animation.AnimationListener {

    final BookListChannelLayout.ScrollAnimation animation;

    ScrollAnimationListener(BookListChannelLayout.ScrollAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation a) {
    }

    @Override
    public void onAnimationEnd(Animation a) {
        animation.onScrollEnd();
    }

    @Override
    public void onAnimationRepeat(Animation a) {
    }
}
