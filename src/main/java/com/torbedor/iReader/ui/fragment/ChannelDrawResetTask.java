/*
 * Clears the fragment's moving flag, reaching the fragment through the pre-draw listener, its swap
 * task and that task's animator listener.
 */
package com.torbedor.iReader.ui.fragment;

class ChannelDrawResetTask implements Runnable {
    final ChannelPreDrawListener preDrawListener;

    ChannelDrawResetTask(ChannelPreDrawListener channelPreDrawListener) {
        preDrawListener = channelPreDrawListener;
    }

    @Override
    public void run() {
        preDrawListener.swapTask.owner.fragment.moving = false;
    }
}
