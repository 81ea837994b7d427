/*
 * Lays its children side by side, each as wide as this view, and lets a horizontal swipe move one
 * page at a time. Dragging moves the content through the base class. On release, the finger's
 * velocity, measured with a VelocityTracker, chooses the previous page, the next page or the
 * nearest page, and scrollToPage animates there and notifies the page listener. While the user
 * drags right on the first page, APP's scroll-to-right flag is set, and every down event clears
 * it.
 */
package com.torbedor.iReader.ui.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.torbedor.iReader.app.APP;

public class ScrollerFullScreenHorizontal extends AbsHScroller {
	private ViewAnimationListener pageListener;
	
	private int currentPage;
	
	private int pageCount;
	
	private VelocityTracker velocityTracker;

	public ScrollerFullScreenHorizontal(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollerFullScreenHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollerFullScreenHorizontal(Context context) {
		super(context);
	}

	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int childCount = getChildCount();
		pageCount = 0;
		for (int index = 0, childLeft = 0; index < childCount; index++) {
			View child = getChildAt(index);
			if ((child == null) || (child.getVisibility() == View.GONE))
				continue;
			int childWidth = child.getMeasuredWidth();
			if (this.horizontalThreshold == 0)
				this.horizontalThreshold = (childWidth >> 1);
			child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
			childLeft += childWidth;
			pageCount++;
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the current page in view after a remeasure, e.g. width 1080 on page 2 scrolls to
		// 2160.
		scrollTo(width * currentPage, 0);
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		float x = event.getX();
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			APP.setEnableScrollToRight(false);
			lastX = x;
		} else if (action == MotionEvent.ACTION_MOVE) {
			int step = (int) (lastX - x);
			lastX = x;
			// True only on the first page while the finger moves right: lastX 100 and x 130 give
			// step -30.
			APP.setEnableScrollToRight(currentPage == 0 && step < 0);
		}
		return super.onInterceptTouchEvent(event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		int velocity = 0;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(event);
				}
				if(!scroller.isFinished()){
					stopScroll();
				}
				lastX = x;
				APP.setEnableScrollToRight(false);
			break;
			case MotionEvent.ACTION_UP:
				if (velocityTracker != null) {
					velocityTracker.addMovement(event);
					// Units of 1000 give pixels per second; a positive value means the finger
					// moved right.
					velocityTracker.computeCurrentVelocity(1000);
					velocity = (int) velocityTracker.getXVelocity();
				}
				if (pageCount > 1)
					onTouchEnd(action, (int) x, (int) y, velocity);
				resetTouchState();
				recycleVelocityTracker();
			break;
			case MotionEvent.ACTION_CANCEL:
				if (pageCount > 1)
					snapToPage();
				resetTouchState();
				recycleVelocityTracker();
			break;
			case MotionEvent.ACTION_MOVE:
				int step = (int) (lastX - x);
				setChildrenDrawingCache(true);
				// When a step is refused, lastX is not advanced, so the next step is measured from
				// the last accepted point.
				if ((pageCount > 1) && (canScroll(getScrollX(), getScrollY(), x, y, step))) {
					if (velocityTracker == null)
						velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(event);
					lastX = x;
					scrollBy(step, 0);
				}
				APP.setEnableScrollToRight(currentPage == 0 && step < 0);
			break;
		}
		return true;
	}

	protected void recycleVelocityTracker() {
		if(velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	protected void onTouchEnd(int action, int x, int y, int velocity) {
		// Velocity in px/s is compared with the pixel threshold. With a threshold of 540, a right
		// fling of 800 on page 2 goes to page 1, and 300 snaps.
		if ((velocity > this.horizontalThreshold) && (this.currentPage > 0)) {
			scrollToPage(this.currentPage - 1);
		} else if ((velocity < -this.horizontalThreshold) && (this.currentPage < this.pageCount - 1)) {
			scrollToPage(this.currentPage + 1);
		} else {
			snapToPage();
		}

	}
	
    public void scrollToPage(int page)
    {
        int scrollX = getScrollX();
    	page = Math.max(0, Math.min(page, this.pageCount-1));
        if (scrollX != screenWidth*page)
        {
            int distance = getWidth() * page - scrollX;
            // Duration is one millisecond per pixel: scrollX 1300 to page 1 at width 1080 gives
            // distance -220 over 220ms. currentPage changes before the animation ends.
            scrollHorizontal(scrollX, distance, Math.abs(distance));
            this.currentPage = page;
            if (this.pageListener != null)
                this.pageListener.onViewAnimated(currentPage, getChildAt(currentPage));
        }
        else
        {
            // When already aligned, the listener gets onViewUpdated, except on page 0, where
            // scrollX is 0.
            if (pageListener == null || scrollX == 0)
                return;
            pageListener.onViewUpdated(getChildAt(currentPage));
        }
    }

    public void snapToPage() {
        int scrollX = getScrollX();
        int pageWidth = this.screenWidth;
        // With the default half-page threshold this rounds to the nearest page: scrollX 1700 gives
        // 2240 / 1080 = page 2, and scrollX 1500 gives page 1.
        scrollToPage((scrollX + this.horizontalThreshold) / pageWidth);
    }

	protected boolean canScroll(int currX, int currY, float pX, float pY,
			int delta) {

		// Refuses steps past scroll 0 or past the last child's start. A step is not clipped, so
		// scrollX can overrun an edge by one step until snapping.
		return !((currX <= 0 && delta < 0) || (currX >= (getChildCount() - 1) * this.screenWidth && delta > 0));
	}

	public void setOnPageChangeListener(ViewAnimationListener listener) {
		pageListener = listener;
	}


	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}
}
