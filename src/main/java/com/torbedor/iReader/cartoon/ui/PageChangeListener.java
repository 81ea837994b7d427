/*
 * Keeps the chapters screen in step with its pager. Each page selection is stored in loadingState
 * and animates the sort button for that page, while scroll callbacks do nothing.
 */
package com.torbedor.iReader.cartoon.ui;

import android.support.v4.view.ViewPager;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final ActivityCartoonChapters activity;

    PageChangeListener(ActivityCartoonChapters a) {
        activity = a;
    }

    @Override
    public void onPageScrolled(int position, float offset, int pixelOffset) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.loadingState = position;
        activity.animateSortButton(activity.loadingState);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
