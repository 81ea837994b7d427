package com.torbedor.iReader.ui.activity;

import android.animation.Animator;

class WifiTipAnimatorListener implements Animator.AnimatorListener {
    final WifiSendActivity activity;

    WifiTipAnimatorListener(WifiSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * Clears the running animator first so animateReceivedFile can start a new one, then shows the next queued
     * file name in FIFO order.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        activity.animatorSet = null;
        if (activity.pendingFiles != null && activity.pendingFiles.size() > 0) {
            activity.animateReceivedFile(activity.pendingFiles.remove(0));
        }
        // Message 214 is scheduled 4 seconds after every finished animation; cancel removes it so
        // no stale message fires.
        activity.getHandler().sendEmptyMessageDelayed(214, 4000L);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        activity.getHandler().removeMessages(214);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
