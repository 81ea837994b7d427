package com.torbedor.iReader.cartoon.ui;

import android.view.MenuItem;
import android.view.animation.Animation;

/**
 * Ends the hide animation of the chapter list's sort item: the item stays hidden and disabled.
 */
class HideMenuItemAnimationListener implements Animation.AnimationListener {
    final ActivityCartoonChapters activity;
    final MenuItem menuItem;

    HideMenuItemAnimationListener(ActivityCartoonChapters activity, MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        menuItem.setVisible(false);
        menuItem.setEnabled(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
