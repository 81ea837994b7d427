/*
 * One-shot pre-draw hook added after a channel swap. On the next draw pass it removes itself and
 * schedules the moving-flag reset 20 ms later.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.ViewTreeObserver;

class ChannelPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ChannelSwapTask swapTask;
    final ViewTreeObserver observer;

    ChannelPreDrawListener(ChannelSwapTask channelSwapTask, ViewTreeObserver viewTreeObserver) {
        swapTask = channelSwapTask;
        observer = viewTreeObserver;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first keeps later draw passes from scheduling more resets.
        observer.removeOnPreDrawListener(this);
        swapTask.owner.fragment.getHandler().postDelayed(new ChannelDrawResetTask(this), 20L);
        // Returning true lets the current draw go ahead.
        return true;
    }
}
