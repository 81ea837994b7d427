package com.torbedor.iReader.read.ui;

import android.support.v4.view.ViewPager;

/**
 * The gallery moved to another picture: the current page, the indicator and the caption follow.
 */
class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {
    final GalleryManager manager;

    GalleryPageChangeListener(GalleryManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        manager.currentPage = position;
        if (manager.galleryLayout != null) {
            manager.galleryLayout.setPageCounts(position + 1, manager.pageCount);
        }
        if (manager.galleryMode == GalleryManager.MODE_PINCH) {
            manager.updateBottomInfo(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
