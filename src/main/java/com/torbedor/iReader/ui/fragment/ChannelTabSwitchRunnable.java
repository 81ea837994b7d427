/*
 * Updates the library's channel pager, either by rebuilding it from a channel list or by moving it
 * to a new position. When immediate is set, the adapter gets a fresh copy of the list, or null,
 * which also sets the pager background. The adapter and tab strip are then re-bound and the pager
 * goes to the position. Otherwise only the current page changes.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.bookLibrary.model.Channel;

import java.util.ArrayList;

class ChannelTabSwitchRunnable implements Runnable {
    final BookLibraryFragment fragment;
    final boolean immediate;
    final ArrayList channels;
    final int position;

    ChannelTabSwitchRunnable(BookLibraryFragment bookLibraryFragment, boolean flag, ArrayList arrayList, int num) {
        fragment = bookLibraryFragment;
        immediate = flag;
        channels = arrayList;
        position = num;
    }

    @Override
    public void run() {
        if (immediate) {
            if (channels == null) {
                fragment.channelAdapter.setChannels(null);
                fragment.channelViewPager.setBackgroundColor(-1);
            } else {
                // Copying the list keeps later changes to the caller's list from reaching the
                // adapter.
                fragment.channelAdapter.setChannels(new ArrayList<Channel>(channels));
            }
            fragment.channelViewPager.setAdapter(fragment.channelAdapter);
            fragment.channelStrip.setViewPager(fragment.channelViewPager);
            fragment.channelViewPager.setCurrentItem(position);

        } else if (fragment.channelViewPager.getCurrentItem() != position) {
            // Nearby targets scroll smoothly and distant ones jump. For example, moving from 1 to
            // 3 animates, while moving from 1 to 5 switches directly.
            if (Math.abs(fragment.channelViewPager.getCurrentItem() - position) <= 2) {
                fragment.channelViewPager.setCurrentItem(position, true);
            } else {
                fragment.channelViewPager.setCurrentItem(position, false);
            }
        }
    }
}
