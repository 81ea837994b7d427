/*
 * Places the more-channels container below the user channel container by setting its top margin to
 * that container's current height. It must run after layout has measured the user container, and
 * the container's params must be RelativeLayout params.
 */
package com.torbedor.iReader.ui.fragment;

import android.widget.RelativeLayout;

class ChannelTopMarginRunnable implements Runnable {
    final ChannelManagerFragment fragment;

    ChannelTopMarginRunnable(ChannelManagerFragment channelManagerFragment) {
        fragment = channelManagerFragment;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.moreChannelContainer.getLayoutParams();
        params.topMargin = fragment.userChannelContainer.getHeight();
        fragment.moreChannelContainer.setLayoutParams(params);
    }
}
