/*
 * ScrollView whose first child can be dragged past the top or bottom edge at a third of the
 * finger's movement and then snaps back on release. While dragging at an edge, or when the content
 * is exactly as tall as the view, handleTouch saves the child's resting bounds once in restRect
 * and lays the child out offset. On ACTION_UP, resetPosition restores those bounds with a 200 ms
 * translate animation and empties restRect. onInterceptTouchEvent takes mostly vertical drags from
 * children only when the content exactly fills the view.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * ALERT: 只能包含一个childView
 */
public class ReboundScrollView extends ScrollView {
    public static final String TAG = "ReboundScrollView";
    private View contentView;
    private GestureDetector gestureDetector;
    /**
     * Empty means not over-scrolled. Otherwise it holds the child's bounds from before the drag.
     */
    private Rect restRect = new Rect();
    private float lastTouchY;
    private GestureDetector.SimpleOnGestureListener gestureListener = new ReboundGestureListener(this);

    public ReboundScrollView(Context context) {
        super(context);
        init();
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded on DOWN here because a child may consume the DOWN, and handleTouch's first
            // MOVE measures from this point.
            lastTouchY = ev.getY();
        }
        return gestureDetector.onTouchEvent(ev) && contentView.getMeasuredHeight() == getHeight() ? true : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView != null) {
            handleTouch(ev);
        }

        return super.onTouchEvent(ev);
    }

    public void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_UP:
            if (isOverscrolled()) {
                resetPosition();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float nowY = ev.getY();
            int deTaY = (int) (nowY - lastTouchY);
            // deTaY is positive when the finger moves down. A 30 px move shifts the child 10 px,
            // while moves of 1 or 2 px shift nothing because of integer division.
            if (Math.abs(deTaY) != 0 && (isAtEdge(deTaY) || isNotScrollable())) {
                // Saved only on the first over-scroll move, so later moves cannot overwrite the
                // resting bounds.
                if (restRect.isEmpty()) {
                    restRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                }

                contentView.layout(contentView.getLeft(), contentView.getTop() + deTaY / 3, contentView.getRight(), contentView.getBottom() + deTaY / 3);
            }
            lastTouchY = nowY;
            break;
        }
    }

    public void resetPosition() {
        // 开启移动动画
        TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), restRect.top);
        anim.setDuration(200);
        contentView.startAnimation(anim);
        // The layout jumps straight back to the saved bounds, and emptying restRect ends the
        // over-scrolled state for isOverscrolled.
        contentView.layout(restRect.left, restRect.top, restRect.right, restRect.bottom);
        restRect.setEmpty();
    }

    public boolean isOverscrolled() {
        return !restRect.isEmpty();
    }

    private boolean isAtEdge(int deTaY) {
        int offset = contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        // True at scrollY 0 with a downward move, or at the maximum scroll (content height minus
        // view height) with an upward move.
        if (scrollY == 0 && deTaY > 0 || scrollY == offset && deTaY < 0) { return true; }
        return false;
    }

    private boolean isNotScrollable() {
        return contentView.getMeasuredHeight() == getHeight();
    }
}
