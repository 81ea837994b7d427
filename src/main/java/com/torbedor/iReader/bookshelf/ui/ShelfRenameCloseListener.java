package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

/**
 * The folder rename bar has closed: the keyboard goes away.
 */
class ShelfRenameCloseListener implements Animation.AnimationListener {
    final BookShelfFragment fragment;

    ShelfRenameCloseListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.getHandler().post(new HideKeyboardRunnable(this));
    }
}
