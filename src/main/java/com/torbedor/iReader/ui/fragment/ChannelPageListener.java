/*
 * Bridges page-selection callbacks from the channel pager adapter to the library fragment's
 * channel loading.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.adapter.ChannelPagerAdapter;

class ChannelPageListener
        implements ChannelPagerAdapter.PositionListener {
    final BookLibraryFragment fragment;

    ChannelPageListener(BookLibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int postion) {
        // A callback for any position other than the pager's current item is ignored, so no load
        // starts for a page that is not shown.
        if (postion == fragment.channelViewPager.getCurrentItem()) {
            fragment.loadChannelLinkage(postion);
        }
    }
}
