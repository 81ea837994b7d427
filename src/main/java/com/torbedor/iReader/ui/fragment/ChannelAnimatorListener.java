/*
 * Animation listener for a channel move in the channel manager. Dragging on the user channel grid
 * is disabled when the animation starts. When it ends, a ChannelSwapTask built from this
 * listener's selected flag, index and channel is posted to the fragment's handler.
 */
package com.torbedor.iReader.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.torbedor.iReader.bookLibrary.model.Channel;

class ChannelAnimatorListener extends AnimatorListenerAdapter {
    final ChannelManagerFragment fragment;
    final boolean selected;
    final int index;
    final Channel channel;

    ChannelAnimatorListener(ChannelManagerFragment channelManagerFragment, boolean select, int num, Channel channel_) {
        fragment = channelManagerFragment;
        selected = select;
        index = num;
        channel = channel_;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.myChannelGrid.setDragDisabled(true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Posting defers the swap to a later pass of the handler's message loop instead of running
        // it inside the animation callback.
        fragment.getHandler().post(new ChannelSwapTask(this));
    }
}
