/*
 * Handles tab strip clicks by marking the change as click-driven for LibraryPageChangeListener's
 * logging and moving the pager. The move animates only when the target is within two pages.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.view.booklibrary.SlidingCenterTabStrip;

class LibraryTabSelectListener implements SlidingCenterTabStrip.OnTabClickListener {
    final BookLibraryFragment fragment;

    LibraryTabSelectListener(BookLibraryFragment bookLibraryFragment) {
        fragment = bookLibraryFragment;
    }

    @Override
    public void onTabClick(int position) {
        fragment.tabClicked = true;
        if (Math.abs(fragment.channelViewPager.getCurrentItem() - position) <= 2) {
            fragment.channelViewPager.setCurrentItem(position, true);
        } else {
            fragment.channelViewPager.setCurrentItem(position, false);
        }
    }
}
