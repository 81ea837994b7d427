/*
 * Links the library header to scrolling in the current channel page. Each scroll report uses half
 * the item's custom scroll position, capped at offsetPixels, to slide the pager. A scroll past the
 * touch slop snaps the main content to offsetPixels or back to 0. visibleFlag and the pager's
 * spread flag are kept in step, and the header offset is recomputed at the end.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.view.widget.ILibraryTabLinkageItem;
import com.torbedor.iReader.ui.view.widget.OnScrollChangedListener;

class LibraryScrollChangedListener implements OnScrollChangedListener {
    final LibraryScrollRunnable parent;

    LibraryScrollChangedListener(LibraryScrollRunnable libraryScrollRunnable) {
        parent = libraryScrollRunnable;
    }

    @Override
    public void onScrollChanged(ILibraryTabLinkageItem iLibraryTabLinkageItem, int dy, int scrollY) {
        // Halving damps the header movement, so a page scrolled 300 pixels counts as 150.
        int customScrollY = iLibraryTabLinkageItem.getCustomScrollY() / 2;
        // The -1, -1 pair, or a position within the header height while spreading is allowed,
        // scrolls the content back to 0. visibleFlag guards this so the animation is not restarted
        // while already shown.
        if (((dy == -1 && scrollY == -1)
                || (customScrollY < parent.fragment.offsetPixels && parent.fragment.channelViewPager.isCanSpread()))
                && !parent.fragment.visibleFlag) {
            parent.fragment.visibleFlag = true;
            parent.fragment.mainContent.animateScrollTo(0);
        } else {
            if (parent.fragment.channelViewPager.isCanSpread()) {
                // The pager offset shrinks as the page scrolls. With offsetPixels 100 and
                // customScrollY 40 the offset is 60, and any value of 100 or more gives 0.
                parent.fragment.channelViewPager.setOffset(
                        parent.fragment.offsetPixels - (customScrollY > parent.fragment.offsetPixels ? parent.fragment.offsetPixels : customScrollY));
            }
            // Only moves larger than touchSlop snap the content; smaller ones just follow the
            // offset set above.
            if (scrollY > 0 && scrollY > parent.fragment.touchSlop) {
                if (customScrollY >= parent.fragment.offsetPixels) {
                    parent.fragment.mainContent.animateScrollTo(parent.fragment.offsetPixels);
                    parent.fragment.channelViewPager.setIsCanSpread(true);
                    parent.fragment.visibleFlag = false;
                } else if (parent.fragment.channelViewPager.isCanSpread()) {
                    parent.fragment.mainContent.animateScrollTo(0);
                    parent.fragment.visibleFlag = true;
                }
            } else if (scrollY < 0 && scrollY < -parent.fragment.touchSlop && customScrollY >= parent.fragment.offsetPixels) {
                parent.fragment.mainContent.animateScrollTo(0);
                parent.fragment.visibleFlag = true;
                parent.fragment.channelViewPager.setIsCanSpread(true);
            }
            // The header offset is the pager translation minus offsetPixels, so it is 0 when the
            // pager is translated by the full offsetPixels.
            parent.fragment.setHeaderOffset((int) (parent.fragment.channelViewPager.getTranslationY() - parent.fragment.offsetPixels));
        }
    }
}
