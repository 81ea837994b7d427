package com.torbedor.iReader.batch.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once the first visible row has collapsed, the adapter leaves edit mode and the rows are bound
 * anew.
 */
class RefreshAnimatorListener extends AnimatorListenerAdapter {
    final DownloadDetailFragment fragment;
    final int position;
    final int firstVisiblePosition;

    RefreshAnimatorListener(DownloadDetailFragment fragment, int position, int firstVisiblePosition) {
        this.fragment = fragment;
        this.position = position;
        this.firstVisiblePosition = firstVisiblePosition;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (position == firstVisiblePosition) {
            fragment.adapter.setEditMode(false);
        }
    }
}
