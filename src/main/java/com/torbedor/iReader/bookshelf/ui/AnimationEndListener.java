/*
 * Links the end of the book-opening animation to the fragment: it calls startOpenBook(true), then
 * schedules ResetFlagTask.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.animation.Animator;

/**
 * 动画结束监听器
 */
class AnimationEndListener implements Animator.AnimatorListener {

    final BookShelfFragment fragment;

    AnimationEndListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        fragment.startOpenBook(true);
        // isOpening is cleared 200 ms after the open call, through the fragment's handler, rather
        // than at once.
        fragment.getHandler().postDelayed(new ResetFlagTask(this), 200L);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
