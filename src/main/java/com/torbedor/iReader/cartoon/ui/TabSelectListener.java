/*
 * Moves the chapters screen's view pager to the page whose index matches the tapped tab.
 */
package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.ui.view.widget.slidingBar.SlidingTabStrip;

class TabSelectListener implements SlidingTabStrip.OnTabClickListener {
    final ActivityCartoonChapters activity;

    TabSelectListener(ActivityCartoonChapters a) {
        activity = a;
    }

    @Override
    public void onTabClick(int paramInt) {
        activity.viewPager.setCurrentItem(paramInt);
    }
}
