package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torbedor.iReader.app.APP;

/**
 * A ViewPager whose swiping can be turned off (edit modes) and that keeps the screen's
 * swipe-right-to-go-back for its first page only.
 */
public class ZYViewPager extends ViewPager {
    private boolean canScroll = true;
    private int scrollIndex;

    public ZYViewPager(Context context) {
        super(context);
    }

    public ZYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /** The page now shown; on any page but the first a right swipe turns the page back. */
    public void setScrollIndex(int index) {
        scrollIndex = index;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        if (scrollIndex > 0) {
            APP.setEnableScrollToRight(false);
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
