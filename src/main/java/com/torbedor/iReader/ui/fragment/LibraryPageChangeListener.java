/*
 * Page listener for the library's channel pager. It logs which tab was shown and whether a tab
 * click or a swipe selected it. It also keeps ancestor views from taking touches while pages move,
 * and pauses WebView timers until the pager settles.
 */
package com.torbedor.iReader.ui.fragment;

import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

class LibraryPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final BookLibraryFragment fragment;

    LibraryPageChangeListener(BookLibraryFragment bookLibraryFragment) {
        fragment = bookLibraryFragment;
    }

    @Override
    public void onPageSelected(int position) {
        try {
            EventMapData dataMap = new EventMapData();
            dataMap.page_type = "top_nav";
            dataMap.cli_res_type = "freq";
            // When no tab is selected, the event is logged with an empty name.
            dataMap.cli_res_name = fragment.channelStrip.getSelectedTab() == null ? "" : fragment.channelStrip.getSelectedTab().title;

            ArrayMap<String, String> map = new ArrayMap<>();
            // LibraryTabSelectListener sets tabClicked before a click-driven change, and it is
            // cleared below, so every other selection is logged as a slide.
            map.put("act_type", fragment.tabClicked ? "click" : "slide");
            dataMap.ext = map;
            Util.clickEvent(dataMap);
        } catch (Throwable e) {
        }

        fragment.tabClicked = false;
        fragment.loadChannelLinkage(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        fragment.channelViewPager.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is the idle scroll state, so timers resume only once the pager stops moving.
        if (state == 0) {
            APP.resumeWebViewTimers();
        } else {
            APP.pauseWebViewTimers();
        }
    }
}
