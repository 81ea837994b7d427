package com.torbedor.iReader.batch.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Once the first visible row has shown its checkbox, the adapter enters edit mode so that every
 * row is bound with its checkbox.
 */
class CheckBoxAnimatorListener extends AnimatorListenerAdapter {
    final DownloadDetailFragment fragment;
    final int position;
    final int firstVisiblePosition;
    final View checkBox;

    CheckBoxAnimatorListener(DownloadDetailFragment fragment, int position, int firstVisiblePosition, View checkBox) {
        this.fragment = fragment;
        this.position = position;
        this.firstVisiblePosition = firstVisiblePosition;
        this.checkBox = checkBox;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        checkBox.setAlpha(1f);
        if (position == firstVisiblePosition) {
            fragment.adapter.setEditMode(true);
        }
    }
}
