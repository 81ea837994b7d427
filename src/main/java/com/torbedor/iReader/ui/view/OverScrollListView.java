/*
 * ListView with elastic edges. dispatchTouchEvent records the raw per-move delta, and onTouchEvent
 * uses it either to move an already shifted translationY back toward baseTranslationY, or to
 * scroll the view itself past the bottom with damping. On release, OverScrollRunner animates
 * translation back to baseTranslationY or scroll back to 0. When a list fling reaches the edge
 * after the finger is lifted, overScrollBy reads the framework fling scroller's velocity by
 * reflection and continues it as a bounded over-scroll fling. edgeState equal to EDGE_NOTHING
 * turns off the bottom scroll, the fling hand-off and the bottom drawable.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Px;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListView;
import android.widget.OverScroller;

import com.torbedor.iReader.tools.Util;

import java.lang.reflect.Method;

public class OverScrollListView extends ListView {

    /**
     * Shared by the runner's OverScroller and dampDelta, so changing it alters both the return
     * animations and the drag resistance.
     */
    private Interpolator interpolator;
    private OverScrollRunner scrollRunner;
    /**
     * The over-scroll distance at which dampDelta stops passing any movement.
     */
    private float halfHeight;

    private int lastTouchY;
    /**
     * Previous raw Y minus current raw Y, so positive when the finger moves up and negative when
     * it moves down.
     */
    private int lastDeltaY;
    /**
     * Set on UP or CANCEL and cleared on DOWN or MOVE. The fling hand-off in overScrollBy only
     * happens while it is true.
     */
    private boolean touchReleased;
    /**
     * Rest translation that release animates back to, and the upper limit for drag translation.
     */
    private int baseTranslationY;
    private Object flingRunnable;
    private OverScroller flingScroller;
    private Object yScroller;
    private java.lang.reflect.Method flingStartMethod;

    private java.lang.reflect.Method flingEndMethod;
    /**
     * When edgeState equals this value, bottom over-scroll, the fling hand-off and the bottom
     * drawable are all disabled. Any other value enables them.
     */
    private static final int EDGE_NOTHING = 2;
    private int edgeState;
    private Drawable bottomDrawable;
    private Method overflingMethod;

    public OverScrollListView(Context context) {
        super(context);
        init();
    }

    public OverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OverScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Drives all three animations with one OverScroller, so starting any of them replaces the one
     * in progress. run reposts itself each frame until the scroller finishes.
     */
    private class OverScrollRunner implements Runnable {
        private static final int STATE_SCROLL = 1;
        private static final int STATE_FLING = 2;
        private static final int STATE_TRANSLATE = 3;
        private OverScroller scroller;
        private int mode;

        public OverScrollRunner() {
            scroller = new OverScroller(getContext(), interpolator);
        }

        /**
         * Only positive velocity, which moves toward the bottom, starts a fling. With min and max
         * Y both 0 and an over-scroll range of a quarter of the height, the scroller can overshoot
         * past scrollY 0 by at most that amount before returning to it.
         */
        void fling(float velocity) {
            if (velocity > 0) {
                mode = STATE_FLING;
                scroller.fling(0, getScrollY(), 0, (int) velocity, 0, 0, 0, 0, 0, (getHeight() / 4));
                ViewCompat.postOnAnimation(OverScrollListView.this, this);
            }
        }

        void animateScroll(int start, int end) {
            if (end != start) {
                mode = STATE_SCROLL;
                scroller.startScroll(0, start, 0, end - start, 500);
                ViewCompat.postOnAnimation(OverScrollListView.this, this);
            }
        }

        void animateTranslation(int start, int end) {
            if (end != start) {
                mode = STATE_TRANSLATE;
                scroller.startScroll(0, start, 0, end - start, 500);
                ViewCompat.postOnAnimation(OverScrollListView.this, this);
            }
        }

        @Override
        public void run() {
            if (!scroller.isFinished() && scroller.computeScrollOffset()) {
                switch (mode) {
                case STATE_FLING:
                case STATE_SCROLL:
                    setScrollY(scroller.getCurrY());
                    break;
                case STATE_TRANSLATE:
                    setTranslationY(scroller.getCurrY());
                    break;
                }
                ViewCompat.postOnAnimation(OverScrollListView.this, this);
            }
        }
    }

    private void init() {
        interpolator = new DecelerateInterpolator(0.8f);
        scrollRunner = new OverScrollRunner();
        // The zero smooth scroll comes before the reflective lookups, which need the list's fling
        // runnable to already exist.
        smoothScrollBy(0, 0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // If any lookup throws, the stack trace is printed and the fields after it stay null.
        // overScrollBy only tries the fling hand-off when flingScroller was found.
        try {
            flingRunnable = Util.getField(this, "mFlingRunnable");

            flingStartMethod = Util.getMethod(flingRunnable.getClass(), "start", int.class);
            flingEndMethod = Util.getMethod(flingRunnable.getClass(), "endFling");
            flingScroller = (OverScroller) Util.getField(flingRunnable, "mScroller");
            yScroller = Util.getField(flingScroller, "mScrollerY");
            overflingMethod = Util.getMethod(flingRunnable.getClass(), "startOverfling");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBaseTranslationY(int baseTranslationY) {
        this.baseTranslationY = baseTranslationY;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
    }

    public boolean isAtTop() {
        int firstVisiblePosition = getFirstVisiblePosition();
        // An empty list counts as at the top. Otherwise the first adapter item must be visible
        // with its top exactly at 0.
        return (getChildCount() == 0) || (firstVisiblePosition == 0 && getChildAt(0).getTop() == 0);
    }

    public boolean isAtBottom() {
        int lastVisiblePosition = getLastVisiblePosition();
        // Also true when the list is empty. Otherwise the last adapter item must be visible and
        // end exactly at the view's height.
        return (getChildCount() == 0) || (lastVisiblePosition == getAdapter().getCount() - 1 && getChildAt(getChildCount() - 1).getBottom() == getHeight());
    }

    public void stopFling() {
        try {
            flingEndMethod.invoke(flingRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean overScrollBy = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        // Needs the reflected scroller and a reported scroll offset and range of 0. The inner
        // check further requires a released finger, no over-scroll of its own yet, and bottom
        // effects enabled.
        if (flingScroller != null && scrollY == 0 && scrollRangeY == 0) {
            if (touchReleased && getScrollY() == 0 && edgeState != EDGE_NOTHING) {
                // continue the list's fling as an over-scroll with its current velocity
                float velocityY = (Float) Util.getField(yScroller, "mCurrVelocity");
                scrollRunner.fling(velocityY);
            }
        }

        return overScrollBy;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        halfHeight = getMeasuredHeight() >> 1;
        // Shrinks the reported height by the current translation, so the shifted list does not
        // extend below its slot. For example, 1000 measured with translationY 120 reports 880.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredHeight() - getTranslationY()));
    }

    /**
     * 在dispatch中记录触摸位置和每次移动的距离
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen Y is used so the view's own translation, which changes during the drag, does
        // not feed back into the measured movement.
        int yPos = (int) ev.getRawY();

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchReleased = false;
            lastTouchY = yPos;
            break;
        case MotionEvent.ACTION_MOVE: {
            lastDeltaY = lastTouchY - yPos;
            lastTouchY = yPos;
            break;
        }
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 这里处理scroll和translate。<br>
     * 若被过分translate或者scroll，则回弹，否则消耗事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE: {
            touchReleased = false;
            // Only moves a translation that is already off base. Example: base 100, translation 80
            // and a 30 px downward move (lastDeltaY -30) give 110 > 100, so deltaY becomes -20 and
            // translation lands exactly on 100.
            if (getTranslationY() != baseTranslationY && ((isAtTop() && lastDeltaY < 0) || getTranslationY() > 0)) {
                int deltaY = lastDeltaY;
                if (getTranslationY() - lastDeltaY > baseTranslationY) {
                    deltaY = (int) (getTranslationY() - baseTranslationY);
                }
                offsetTranslationY(0, -deltaY);
                return true;
            } else if (edgeState != EDGE_NOTHING && ((isAtBottom() && lastDeltaY > 0) || getScrollY() > 0)) {
                int dampedDelta = dampDelta(lastDeltaY);
                if (getScrollY() + dampedDelta < 0) {
                    dampedDelta = -getScrollY();
                }
                scrollBy(0, dampedDelta);
                return true;
            }
            break;
        }
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
            // Returning true after starting a return animation keeps the release from reaching the
            // list's own handling.
            touchReleased = true;
            if (getTranslationY() != baseTranslationY) {
                scrollRunner.animateTranslation((int) getTranslationY(), baseTranslationY);
                return true;
            } else if (getScrollY() != 0 && edgeState != EDGE_NOTHING) {
                scrollRunner.animateScroll(getScrollY(), 0);
                return true;
            }
            break;
        }
        }
        return super.onTouchEvent(ev);
    }

    private int dampDelta(int delta) {
        // Movement back toward rest is only halved. Movement away is halved and scaled by 1 minus
        // the interpolated fraction of halfHeight already over-scrolled. For example, delta 20 at
        // scrollY 0 gives 10, shrinking toward 0 as scrollY nears halfHeight. Integer halving
        // turns a delta of 1 into 0.
        if ((delta > 0 && getScrollY() < 0) || (delta < 0 && getScrollY() > 0)) { return delta / 2; }
        float distance = Math.abs(getScrollY()) * 1.0f / halfHeight;
        return (int) ((delta / 2) * (1 - interpolator.getInterpolation(distance)));
    }

    public void setEdgeState(int edgeState) {
        this.edgeState = edgeState;
    }

    public void setBottomDrawable(Drawable bottomDrawable) {
        this.bottomDrawable = bottomDrawable;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (bottomDrawable != null && EDGE_NOTHING != edgeState) {
            if (getChildCount() > 0) {
                canvas.save();
                // The clip spans from the last child's bottom to getHeight() + getScrollY(), the
                // bottom of the visible area in content coordinates. The drawable therefore only
                // shows in the gap below the content, using bounds set by the caller.
                canvas.clipRect(0, getChildAt(getChildCount() - 1).getBottom(), getWidth(), getHeight() + getScrollY());
                bottomDrawable.draw(canvas);
                canvas.restore();
            }
        }
    }

    private void offsetTranslationY(int x, int deltaY) {
        setTranslationY(getTranslationY() + deltaY);
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        // Re-measuring only when back at base lets onMeasure restore the full height without a
        // layout pass on every drag frame.
        if (translationY == baseTranslationY) {
            requestLayout();
        }
    }

    @Override
    public void scrollTo(@Px int x, @Px int y) {
        super.scrollTo(x, y);
    }

}
