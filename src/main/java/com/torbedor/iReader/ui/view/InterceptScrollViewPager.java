/*
 * Gates a ViewPager's paging on a global flag and keeps a separate vertical translation state.
 * While APP reports scrolling disabled, moves are neither intercepted nor paged, and the first
 * non-move event, such as the finger lifting, sets the flag back on. Otherwise touch goes to
 * ViewPager, and any Throwable it throws is printed and reported as unhandled. The translation is
 * either a spread offset or a scroll value clamped to mScrollTag, and resetTranslationY and
 * getOffset choose between them by the same rule.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class InterceptScrollViewPager extends ViewPager
{
    public int mScrollTag;
    private float mOffset;
    private boolean mIsCanSpread = true;
    private float mScroll;

    public InterceptScrollViewPager(Context context) {
        super(context);
        init(context);
    }

    public InterceptScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScrollTag = Util.dipToPixel(getResources(), 50);
        // The threshold is 50dp minus one pixel; at 3× density that is 149.
        mScrollTag -= 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean result = false;
        if (!APP.getEnableScrollToRigh()) {
            if (ev.getAction() != MotionEvent.ACTION_MOVE) {
                // Down, up and cancel all restore the flag, so paging is back on for whatever
                // follows.
                APP.setEnableScrollToRight(true);
            }
            result = false;
        } else {
            try {
                result = super.onInterceptTouchEvent(ev);
            } catch (Throwable e) {
                if (e != null)
                    e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;
        if (!APP.getEnableScrollToRigh()) {
            if (ev.getAction() != MotionEvent.ACTION_MOVE) {
                APP.setEnableScrollToRight(true);
                // Only the up event is passed to ViewPager while gated; moves and other non-move
                // events return true without reaching it.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    result = super.onTouchEvent(ev);
                }
            }
        } else {
            try {
                result = super.onTouchEvent(ev);
            } catch (Throwable e) {
                if (e != null)
                    e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning false means ViewPager never defers to a child that can scroll horizontally, so
        // swipes page even over such children.
        return false;
    }

    /**
     * This and the next two overrides widen ViewGroup's protected methods to public so other
     * classes can call them; the behaviour is unchanged.
     */
    @Override
    public void detachViewFromParent(View child) {
        super.detachViewFromParent(child);
    }

    @Override
    public void attachViewToParent(View child, int index,
                                   ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    @Override
    public boolean addViewInLayout(View child, int index,
                                   android.view.ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    public void setOffset(float offset) {
        mOffset = offset;
        // Applies only in spread mode; a zero or negative offset leaves the translation as it is.
        if (mOffset > 0 && mIsCanSpread) {
            setTranslationY(mOffset);
        }
    }

    public float getScrollOffset() {
        float reuslt = 0;
        // The scroll is reported only outside spread mode; in spread mode this returns 0.
        if (!mIsCanSpread)
            reuslt = mScroll;
        return reuslt;
    }

    public void setScrollTo(float scroll) {
        mScroll = scroll;
        // Clamped to the range 0 to mScrollTag; reaching the cap switches to spread mode with an
        // offset equal to the cap, so 200 with a cap of 149 gives scroll and offset 149.
        if (mScroll < 0) {
            mScroll = 0;
        }
        if (mScroll >= mScrollTag) {
            mScroll = mScrollTag;
            mOffset = mScrollTag;
            mIsCanSpread = true;
        }
        resetTranslationY();
    }

    public boolean isCanSpread() {
        return mIsCanSpread;
    }

    public void setIsCanSpread(boolean isCanSpread) {
        mIsCanSpread = isCanSpread;
        if (mIsCanSpread) {
            // Entering spread mode discards the scroll value, so a later return to non-spread mode
            // starts from 0.
            mScroll = 0;
        }
        resetTranslationY();
    }

    private void resetTranslationY() {
        // A positive offset in spread mode wins, then a positive scroll outside it; otherwise the
        // pager sits at 0.
        if (mOffset > 0 && mIsCanSpread) {
            setTranslationY(mOffset);
        } else if (mScroll > 0 && mIsCanSpread == false) {
            setTranslationY(mScroll);
        } else {
            setTranslationY(0);
        }
    }

    public boolean isScrollTop() {
        // True only outside spread mode, while the scroll is still below the cap.
        return !mIsCanSpread && !(mScroll >= mScrollTag);
    }
    
    public float getOffset() {
        float result = 0;
        // Chooses by the same rule as resetTranslationY.
        if (mOffset > 0 && mIsCanSpread) {
            result = mOffset;
        } else if (mScroll > 0 && mIsCanSpread == false) {
            result = mScroll;
        }
        return result;
    }
}
