/*
 * Handles a click on a sliding-strip tab by storing the position in currentTab and moving
 * viewPager to the same page.
 */
package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.ui.view.widget.slidingBar.SlidingTabStrip;

class TabSelectListener implements SlidingTabStrip.OnTabClickListener{
    final ActivityAllFont activity;

    TabSelectListener(ActivityAllFont activity) {
        this.activity = activity;
    }

    @Override
    public void onTabClick(int position) {
        activity.currentTab = position;
        activity.viewPager.setCurrentItem(position);
    }
}
