/*
 * Moves one channel between the user grid and the more grid, using the selected flag, index and
 * channel stored on the owning animator listener. It then refreshes both adapters and re-enables
 * dragging on the user grid. Last, it hooks the next pre-draw pass so the fragment's moving flag
 * is cleared once the new lists are drawn.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.ViewTreeObserver;

class ChannelSwapTask implements Runnable {
    final ChannelAnimatorListener owner;

    ChannelSwapTask(ChannelAnimatorListener channelAnimatorListener) {
        owner = channelAnimatorListener;
    }

    @Override
    public void run() {
        // Move the channel from one grid to the other
        if (owner.selected) {
            owner.fragment.myChannelAdapter.removeChannel(owner.index);
            owner.fragment.moreChannelAdapter.addChannel(owner.channel);
        } else {
            owner.fragment.moreChannelAdapter.removeChannel(owner.index);
            owner.fragment.myChannelAdapter.addChannel(owner.channel);
        }
        // Both adapters are notified because each list changed.
        owner.fragment.myChannelAdapter.notifyDataSetChanged();
        owner.fragment.moreChannelAdapter.notifyDataSetChanged();
        owner.fragment.myChannelGrid.setDragDisabled(false);
        // The listener is given this observer so it can remove itself from the same one.
        ViewTreeObserver treeObserver = owner.fragment.myChannelGrid.getViewTreeObserver();
        treeObserver.addOnPreDrawListener(new ChannelPreDrawListener(this, treeObserver));
    }
}
