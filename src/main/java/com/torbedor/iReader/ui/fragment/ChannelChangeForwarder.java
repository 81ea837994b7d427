/*
 * Relays channel-list changes reported by the channel manager back to the library fragment held by
 * the originating ChannelMoreClickListener. The list, the selected position and the online-change
 * flag are passed through unchanged.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.bookLibrary.model.Channel;

import java.util.ArrayList;

class ChannelChangeForwarder implements ChannelManagerFragment.OnChannelChangeListener {
    final ChannelMoreClickListener parent;

    ChannelChangeForwarder(ChannelMoreClickListener channelMoreClickListener) {
        parent = channelMoreClickListener;
    }

    @Override
    public void onChannelsChanged(ArrayList<Channel> channels, int currSelected, boolean isOnlineChannelChanged) {
        parent.fragment.updateChannels(channels, currSelected, isOnlineChannelChanged);
    }
}
