/*
 * Re-enables long presses on the grid shelf once the animation it listens to ends, then calls the
 * adapter's default handling.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class GridShelfAnimatorListener extends AnimatorListenerAdapter {
    final AbsViewGridBookShelf shelf;

    GridShelfAnimatorListener(AbsViewGridBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        shelf.longPressEnabled = true;
        super.onAnimationEnd(animation);
    }
}
