/*
 * Lets a web page take part in nested scrolling by offering vertical drags to a nested-scrolling
 * parent before the web view handles them. onInterceptTouchEvent starts a vertical nested scroll
 * on press and, on each move once the drag passes touchSlop, passes the distance to
 * dispatchNestedPreScroll and shifts the event by what the parent consumed. Release or cancel
 * stops the nested scroll, and every event then continues to the superclass.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.torbedor.iReader.online.ui.ProgressWebView;

public class NestedScrollWebView extends ProgressWebView implements NestedScrollingChild {

    private float lastY;
    private int touchSlop;
    /**
     * Reused output arrays for dispatchNestedPreScroll: the view's own shift in the window, and
     * the distance the parent consumed.
     */
    private final int[] offsetInWindow = new int[2];
    private final int[] consumed = new int[2];
    private boolean dragging = false;

    public NestedScrollWebView(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        // Minimum finger travel before a move counts as a drag.
        this.touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragging = false;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Positive when the finger moves up. Until dragging starts, lastY stays at the
                // press point, so travel accumulates; the first drag offset then drops the slop to
                // avoid a jump, e.g. slop 16 and 30 px of travel give 14.
                int offset = (int) (lastY - y);
                if (!dragging) {
                    if (Math.abs(offset) > touchSlop) {
                        dragging = true;
                        if (offset > 0) {
                            offset -= touchSlop;
                        } else {
                            offset += touchSlop;
                        }
                    }
                }
                if (dragging) {
                    if (dispatchNestedPreScroll(0, offset, consumed, offsetInWindow)) {
                        // Subtracting the view's own shift in the window keeps the next offset
                        // relative to the content. The event is moved by the consumed distance, so
                        // the web view sees only what is left.
                        lastY = y - offsetInWindow[1];
                        offset -= consumed[1];
                        event.offsetLocation(0, consumed[1]);
                    } else {
                        lastY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the nested scroll here lets the next press start a fresh one.
                stopNestedScroll();
                dragging = false;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
