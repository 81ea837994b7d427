package com.torbedor.iReader.online.ui.booklist;

import android.view.animation.Animation;

/**
 * The cover flip has ended.
 */
class FlipAnimationListener implements Animation.AnimationListener {

    final BookListChannelIconView.FlipAnimation animation;

    FlipAnimationListener(BookListChannelIconView.FlipAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation a) {
    }

    @Override
    public void onAnimationEnd(Animation a) {
        animation.onFlipEnd();
    }

    @Override
    public void onAnimationRepeat(Animation a) {
    }
}
