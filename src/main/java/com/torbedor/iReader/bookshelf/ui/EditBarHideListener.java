package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

/**
 * End of the edit bar's slide-out. With visible set the bar only turns invisible; otherwise it is
 * taken off the shelf with its title bar and sort menu.
 */
class EditBarHideListener implements Animation.AnimationListener {
    final BookShelfFragment fragment;
    final boolean visible;

    EditBarHideListener(BookShelfFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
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
        if (fragment.selectBar != null) {
            fragment.getHandler().post(new ViewHideRunnable(this));
        }
    }
}
