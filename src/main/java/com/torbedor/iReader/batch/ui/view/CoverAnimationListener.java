/*
 * Keeps the cover view's cancelOnDetach flag true only while a cover animation plays: the start
 * callback sets it, the end callback clears it, and repeats leave it alone.
 */
package com.torbedor.iReader.batch.ui.view;

import android.view.animation.Animation;

class CoverAnimationListener implements Animation.AnimationListener {
    final BookCoverView.CoverAnimation owner;

    CoverAnimationListener(BookCoverView.CoverAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.coverView.cancelOnDetach = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.coverView.cancelOnDetach = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
