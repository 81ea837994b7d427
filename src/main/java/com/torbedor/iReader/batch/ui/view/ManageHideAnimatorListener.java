/*
 * Hides the manage view's select-all box with GONE once the hide animation ends, which also frees
 * its layout space; start, cancel and repeat do nothing.
 */
package com.torbedor.iReader.batch.ui.view;

import android.animation.Animator;
import android.view.View;

class ManageHideAnimatorListener implements Animator.AnimatorListener {
    final ManageView owner;

    ManageHideAnimatorListener(final ManageView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator calls onAnimationEnd after a cancel as well, so the box is hidden either way.
        owner.selectAllBox.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
