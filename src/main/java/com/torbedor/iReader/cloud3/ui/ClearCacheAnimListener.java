/*
 * Animator callback that asks the fragment's openBookView to clear its cache once the animation
 * ends; start, cancel and repeat do nothing.
 */
package com.torbedor.iReader.cloud3.ui;

import android.animation.Animator;

class ClearCacheAnimListener implements Animator.AnimatorListener {
    final CloudFragment fragment;
    ClearCacheAnimListener(CloudFragment f) { this.fragment = f; }
    @Override
    public void onAnimationStart(Animator a) {}
    @Override
    public void onAnimationEnd(Animator a) { fragment.openBookView.clearCache(); }
    @Override
    public void onAnimationCancel(Animator a) {}
    @Override
    public void onAnimationRepeat(Animator a) {}
}
