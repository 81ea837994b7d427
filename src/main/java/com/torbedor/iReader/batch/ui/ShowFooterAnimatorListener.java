package com.torbedor.iReader.batch.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the delete footer has risen, it shows the current checked count.
 */
class ShowFooterAnimatorListener extends AnimatorListenerAdapter {
    final DownloadDetailFragment fragment;

    ShowFooterAnimatorListener(DownloadDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.deleteView.updateDeleteCount(fragment.adapter.getCheckedCount());
    }
}
