/*
 * Drives the expansion of WifiSendActivity's receive layout. Each frame widens it and fades it in,
 * and the last frame hands the stored message to animateReceivedFile.
 */
package com.torbedor.iReader.ui.activity;

import android.animation.ValueAnimator;

/**
 * 消息展开
 */
class WifiTipExpandListener implements ValueAnimator.AnimatorUpdateListener {
    final WifiSendActivity activity;
    final String message;

    WifiTipExpandListener(WifiSendActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.receiveLayout.getLayoutParams().width = (int) animation.getAnimatedValue();
        activity.receiveLayout.setAlpha(animation.getAnimatedFraction());
        activity.receiveLayout.requestLayout();
        if (animation.getAnimatedFraction() >= 1) {
            activity.animateReceivedFile(message);
            // Drops the activity's reference to the expand animator only after the message has
            // been handed off on the final frame.
            activity.showAnimator = null;
        }
    }
}
