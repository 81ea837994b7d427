/*
 * Wraps channelLayout.fling() of ActivityBookListChannel in a Runnable so that the fling can be
 * posted and run later.
 */
package com.torbedor.iReader.online.ui.booklist;

class ChannelFlingRunnable implements Runnable {

    final ActivityBookListChannel activity;

    ChannelFlingRunnable(ActivityBookListChannel activityBookListChannel) {
        this.activity = activityBookListChannel;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.channelLayout.fling();
    }
}
