/*
 * Watches CloudFragment's pager and hides the search keyboard whenever the scroll state changes,
 * for example when a swipe starts or settles; scroll and selection events are ignored.
 */
package com.torbedor.iReader.cloud3.ui;

import android.support.v4.view.ViewPager;

/**
 * The PageChangeListener of CloudFragment
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final CloudFragment fragment;

    PageChangeListener(CloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        fragment.hideSearchKeyboard();
    }
}
