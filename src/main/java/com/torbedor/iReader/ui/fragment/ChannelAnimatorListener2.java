package com.torbedor.iReader.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ChannelAnimatorListener2 extends AnimatorListenerAdapter {
    final ChannelManagerFragment fragment;
    final boolean expanded;

    ChannelAnimatorListener2(ChannelManagerFragment channelManagerFragment, boolean expanded2) {
        fragment = channelManagerFragment;
        expanded = expanded2;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A hardware layer (type 2) is used only for the expanding animation, and is dropped at
        // its end as type 0 (none).
        if (fragment.animating2 && expanded) {
            fragment.moreChannelContainer.setLayerType(0, null);
        }
        // Layout is reset 100 ms after the end, so the final frame is drawn before the margin
        // changes.
        fragment.getHandler().postDelayed(new ChannelLayoutResetTask(this), 100L);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (fragment.animating2 && expanded) {
            fragment.moreChannelContainer.setLayerType(2, null);
        }
        // This stays set until the layout reset path clears it elsewhere.
        fragment.moving = true;
    }
}
