/*
 * Drives the collapse of WifiSendActivity's receive layout. Each frame sets the layout's width
 * from the animated value and fades it out, and the last frame hides it and shows the title view
 * again.
 */
package com.torbedor.iReader.ui.activity;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 消息收起
 */
class WifiTipCollapseListener implements ValueAnimator.AnimatorUpdateListener {
    final WifiSendActivity activity;

    WifiTipCollapseListener(WifiSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.receiveLayout.getLayoutParams().width = (int) animation.getAnimatedValue();
        activity.receiveLayout.setAlpha(1f - animation.getAnimatedFraction());
        activity.receiveLayout.requestLayout();
        // A fraction of 1 marks the final frame, so the visibility swap happens only once the
        // layout is fully faded.
        if (animation.getAnimatedFraction() >= 1) {
            activity.titleView.setVisibility(View.VISIBLE);
            activity.receiveLayout.setVisibility(View.GONE);
        }
    }
}
