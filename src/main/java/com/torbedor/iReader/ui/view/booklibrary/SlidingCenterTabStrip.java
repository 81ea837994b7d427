package com.torbedor.iReader.ui.view.booklibrary;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.ui.view.widget.slidingBar.SlidingTabStrip;

/** The channel tabs of the book library, over its channel pager. */
public class SlidingCenterTabStrip extends SlidingTabStrip {

    public SlidingCenterTabStrip(Context context) {
        super(context);
    }

    public SlidingCenterTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A tab of the strip: its position and title. */
    public static class Tab {
        public final int position;
        public final String title;

        Tab(int position, String title) {
            this.position = position;
            this.title = title;
        }
    }

    private ViewPager pager;

    @Override
    public void setViewPager(ViewPager pager) {
        super.setViewPager(pager);
        if (pager != null) {
            this.pager = pager;
        }
    }

    /** The tab of the pager's current page, or null before a pager with pages is set. */
    public Tab getSelectedTab() {
        if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        int position = pager.getCurrentItem();
        CharSequence title = pager.getAdapter().getPageTitle(position);
        return new Tab(position, title == null ? "" : title.toString());
    }

    public void setOnTabSelectListener(OnTabClickListener listener) {
        setTabClickListener(listener);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        setPageChangeListener(listener);
    }

    /**
     * Scrolls the tab with this title into view and returns the x of its centre on screen; with no
     * such tab, the first tab is used.
     */
    public int scrollToTitle(String title) {
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        View target = null;
        for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            View text = tab instanceof ViewGroup ? ((ViewGroup) tab).getChildAt(0) : tab;
            if (text instanceof TextView && String.valueOf(((TextView) text).getText()).equals(title)) {
                target = tab;
                break;
            }
        }
        if (target == null && tabs != null && tabs.getChildCount() > 0) {
            target = tabs.getChildAt(0);
        }
        if (target == null) {
            return 0;
        }
        scrollTo(Math.max(0, target.getLeft() - (getWidth() - target.getWidth()) / 2), 0);
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location[0] + target.getLeft() - getScrollX() + target.getWidth() / 2;
    }
}
