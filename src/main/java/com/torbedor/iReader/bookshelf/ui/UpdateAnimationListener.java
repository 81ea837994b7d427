/*
 * When the refresh animation ends, posts UpdateCountTask on the fragment's handler to show the
 * result for position, which that task shows as a number of updated books.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

/**
 * 更新动画监听器
 */
class UpdateAnimationListener implements Animation.AnimationListener {

    final BookShelfFragment fragment;
    final int position;

    UpdateAnimationListener(BookShelfFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.getHandler().post(new UpdateCountTask(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
