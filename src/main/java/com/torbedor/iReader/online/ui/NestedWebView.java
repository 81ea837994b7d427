/*
 * A web view that takes part in nested scrolling as a child, so a scrolling parent can consume
 * vertical drags before and after the page scrolls. onTouchEvent works on a copy of each event. On
 * down it starts a vertical nested scroll. On move it offers the drag to the parent first, passes
 * the event with any window shift removed to the web view, then reports the consumed and leftover
 * distance. Other actions stop the nested scroll, and the NestedScrollingChild methods delegate to
 * a NestedScrollingChildHelper.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torbedor.iReader.ui.view.AbsDownloadWebView;

public class NestedWebView extends AbsDownloadWebView implements NestedScrollingChild {

	/**
	 * The helper fills this with how far this view moved in the window during a dispatch; index 1
	 * is vertical.
	 */
	private final int[] offsetInWindow = new int[2];
	/**
	 * dispatchNestedPreScroll fills this with the distance the parent consumed; index 1 is
	 * vertical.
	 */
	private final int[] consumedOffset = new int[2];

	/**
	 * Vertical window shift applied to each event so touch coordinates stay consistent while the
	 * parent moves this view; reset to 0 on every down.
	 */
	private int nestedOffset;
	private NestedScrollingChildHelper nestedHelper;
	/**
	 * Only the first down in this view's lifetime uses the offset of 5 pixels.
	 */
	private boolean firstTouch = true;
	private int lastY;

	public NestedWebView(Context context) {
		this(context, null);
	}

	public NestedWebView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.webViewStyle);
	}

	public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The helper must exist before setNestedScrollingEnabled is called, because the override
		// reads it.
		nestedHelper = new NestedScrollingChildHelper(this);
		setNestedScrollingEnabled(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MotionEvent trackedEvent = MotionEvent.obtain(event);
		int action = MotionEventCompat.getActionMasked(trackedEvent);
		if (action == MotionEvent.ACTION_DOWN) {
			nestedOffset = 0;
		}
		// The raw y is read before the offset is applied, so lastY and deltaY use unshifted
		// coordinates.
		int y = (int) trackedEvent.getY();
		trackedEvent.offsetLocation(0, nestedOffset);
		boolean ret;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			ret = super.onTouchEvent(trackedEvent);
			if(firstTouch){
				lastY = y - 5;//往下拉y增大
				firstTouch = false;
			}else {
				lastY = y;
			}
			startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves up. Example: lastY 200 and y 180 give deltaY 20; if
			// the parent consumes 12, then 8 goes to dispatchNestedScroll as unconsumed.
			int deltaY = lastY - y;
			if (dispatchNestedPreScroll(0, deltaY, consumedOffset, offsetInWindow)) {
				deltaY -= consumedOffset[1];
				// During a move, lastY changes only when the parent consumes the drag or shifts
				// the view, here or after the scroll below.
				lastY = y - offsetInWindow[1];
				trackedEvent.offsetLocation(0, -offsetInWindow[1]);
				nestedOffset = offsetInWindow[1];
			}
			ret = super.onTouchEvent(trackedEvent);
			if (dispatchNestedScroll(0, consumedOffset[1], 0, deltaY, offsetInWindow)) {
				trackedEvent.offsetLocation(0, offsetInWindow[1]);
				nestedOffset = offsetInWindow[1];
				lastY = lastY - offsetInWindow[1];
			}
			break;
		default:
			// Up, cancel and any other action end the nested scroll.
			ret = super.onTouchEvent(trackedEvent);
			stopNestedScroll();
			break;
		}
		return ret;
	}

	// Nested Scroll implements
	@Override
	public void setNestedScrollingEnabled(boolean enabled) {
		nestedHelper.setNestedScrollingEnabled(enabled);
	}

	@Override
	public boolean isNestedScrollingEnabled() {
		return nestedHelper.isNestedScrollingEnabled();
	}

	@Override
	public boolean startNestedScroll(int axes) {
		return nestedHelper.startNestedScroll(axes);
	}

	@Override
	public void stopNestedScroll() {
		nestedHelper.stopNestedScroll();
	}

	@Override
	public boolean hasNestedScrollingParent() {
		return nestedHelper.hasNestedScrollingParent();
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
			int[] offsetInWindow) {
		return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
		return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
	}

	@Override
	public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
	}
}
