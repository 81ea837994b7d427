package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

/**
 * The last cell of a shift animation has moved: long presses start drags again.
 */
class ShiftEndListener implements Animation.AnimationListener {
    final AbsViewGridBookShelf shelf;

    ShiftEndListener(AbsViewGridBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        shelf.longPressEnabled = true;
    }
}
