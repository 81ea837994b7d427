/*
 * Opens the captured book through BookOpener once the attached animation ends, passing the
 * fragment's activity and the value 4; start, cancel and repeat do nothing.
 */
package com.torbedor.iReader.cloud3.ui;

import android.animation.Animator;

import app.launch.BookOpener;
import com.torbedor.iReader.cloud3.vo.LocalBook;

class ShowDetailAnimListener implements Animator.AnimatorListener {
    final CloudFragment fragment;
    final LocalBook item;
    ShowDetailAnimListener(CloudFragment f, LocalBook b) { this.fragment = f; this.item = b; }
    @Override
    public void onAnimationStart(Animator animation) {}
    @Override
    public void onAnimationEnd(Animator animation) {
        BookOpener.openBook(item, fragment.getActivity(), 4);
    }
    @Override
    public void onAnimationCancel(Animator animation) {}
    @Override
    public void onAnimationRepeat(Animator animation) {}
}
