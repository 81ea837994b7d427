/*
 * Syncs the header and channel pager with the current linkage item's scroll position. It then
 * installs a LibraryScrollChangedListener so later scrolls keep them in step. It does nothing when
 * there is no linkage item.
 */
package com.torbedor.iReader.ui.fragment;

class LibraryScrollRunnable implements Runnable {
    final BookLibraryFragment fragment;

    LibraryScrollRunnable(BookLibraryFragment bookLibraryFragment) {
        fragment = bookLibraryFragment;
    }

    @Override
    public void run() {
        if (fragment.linkageItem == null) {
            return;
        }
        int customScrollY = fragment.linkageItem.getCustomScrollY() / 2;
        fragment.visibleFlag = fragment.mainContent.isAtTop();
        // With the content at its top, the pager may spread and its offset is offsetPixels minus
        // the halved scroll, never below 0. Otherwise spreading is allowed only once the halved
        // scroll reaches offsetPixels.
        if (fragment.visibleFlag) {
            fragment.channelViewPager.setIsCanSpread(true);
            fragment.channelViewPager
                    .setOffset(fragment.offsetPixels - (customScrollY > fragment.offsetPixels ? fragment.offsetPixels : customScrollY));
        } else {
            if (customScrollY < fragment.offsetPixels) {
                fragment.channelViewPager.setIsCanSpread(false);
            } else {
                fragment.channelViewPager.setIsCanSpread(true);
            }
        }

        fragment.setHeaderOffset((int) (fragment.channelViewPager.getTranslationY() - fragment.offsetPixels));
        fragment.linkageItem.setOnScrollChangedListener(new LibraryScrollChangedListener(this));
    }
}
