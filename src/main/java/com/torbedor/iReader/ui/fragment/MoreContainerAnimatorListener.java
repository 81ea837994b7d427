/*
 * Brackets the more-channel container's animation. At start it marks the fragment as moving and,
 * if the fragment allows hardware layers and the animation expands, gives the container a hardware
 * layer. At end it drops that layer and posts the layout reset 100 ms later.
 */
package com.torbedor.iReader.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class MoreContainerAnimatorListener extends AnimatorListenerAdapter {
    final ChannelManagerFragment fragment;
    /**
     * Fixed per animation; only the expanding direction uses the hardware layer.
     */
    final boolean expanded;

    MoreContainerAnimatorListener(ChannelManagerFragment channelManagerFragment, boolean expanded2) {
        fragment = channelManagerFragment;
        expanded = expanded2;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A hardware layer is used only for the expanding animation, and is dropped at its end.
        if (fragment.useHardwareLayer && expanded) {
            fragment.moreChannelContainer.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        // Posted whether or not a layer was used, so the container is re-anchored by margin after
        // every animation in either direction.
        fragment.getHandler().postDelayed(new ChannelLayoutResetTask(this), 100L);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (fragment.useHardwareLayer && expanded) {
            fragment.moreChannelContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // This is set even when no layer is used; the layout reset does not clear it.
        fragment.moving = true;
    }
}
