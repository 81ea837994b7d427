/*
 * Tracks ViewPager swipes for ActivityAllFont. Each selected page index is stored in currentTab,
 * and a BEvent is logged: "font.Chinese" for page 0 and "font.English" for any other page.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.support.v4.view.ViewPager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final ActivityAllFont activity;

    PageChangeListener(ActivityAllFont activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentTab = position;
        if(position == 0){
        	BEvent.event("font.Chinese");
        }else{
        	BEvent.event("font.English");
        }
    }
}
