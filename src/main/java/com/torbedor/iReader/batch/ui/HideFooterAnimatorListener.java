package com.torbedor.iReader.batch.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * When the delete footer has slid down, it is hidden and put back in place for the next show.
 */
class HideFooterAnimatorListener extends AnimatorListenerAdapter {
    final DownloadDetailFragment fragment;

    HideFooterAnimatorListener(DownloadDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.deleteView.setVisibility(View.GONE);
        fragment.deleteView.setTranslationY(0);
    }
}
