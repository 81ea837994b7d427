/*
 * Opens the channel manager from the library's more button. It puts the current pager position and
 * the adapter's channel list into a bundle and starts the manager fragment. It then wires the
 * manager's change callback back to the library through ChannelChangeForwarder and logs a top
 * navigation click.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;

class ChannelMoreClickListener implements View.OnClickListener {
    final BookLibraryFragment fragment;

    ChannelMoreClickListener(BookLibraryFragment bookLibraryFragment) {
        fragment = bookLibraryFragment;
    }

    @Override
    public void onClick(View v) {
        BEvent.event("channel-all");
        Bundle bundle = new Bundle();
        bundle.putInt("currSelected", fragment.channelViewPager.getCurrentItem());
        bundle.putParcelableArrayList("original_channels", fragment.channelAdapter.getChannels());
        ChannelManagerFragment instance = ChannelManagerFragment.newInstance(bundle);
        fragment.getCoverFragmentManager().startFragment(instance);
        // The change listener is attached after startFragment, so only changes reported after this
        // call are forwarded.
        instance.setOnChannelChangeListener(new ChannelChangeForwarder(this));

        EventMapData map = new EventMapData();
        map.page_type = "top_nav";
        map.cli_res_type = "more";
        Util.clickEvent(map);
    }
}
