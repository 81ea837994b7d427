/*
 * Acts as a vertical nested-scrolling parent around a header region up to maxScrollOffset tall,
 * which defaults to the search title bar height. Before a nested child scrolls, and again with
 * whatever it leaves unconsumed, the scroll passes through scrollByClamped, which keeps scrollY
 * within [0, maxScrollOffset]. The part this view takes and the leftover are forwarded to an
 * optional nestedChild, so the view can pass the scroll on to another nested-scrolling
 * participant. When nested scrolling stops, the view snaps fully open or fully collapsed, and
 * flings are taken only when they would move within that range. Every scrollBy on this view moves
 * only 60% of the requested amount, and the view never intercepts touches itself.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.vellelor.xincao.xdxssq.R;

public class CustomNestedScrollView extends ScrollView implements NestedScrollingParent {

	private NestedScrollingParentHelper parentHelper;
	private NestedScrollingChild nestedChild;
	private int maxScrollOffset;

	public CustomNestedScrollView(Context context) {
		super(context);
		initView(context);
	}

	public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public CustomNestedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {
		this.setOverScrollMode(View.OVER_SCROLL_NEVER);

		this.parentHelper = new NestedScrollingParentHelper(this);
		// The default header height comes from the search title bar dimension; setMaxScroll can
		// replace it.
		maxScrollOffset = (int) context.getResources().getDimension(R.dimen.search_title_bar_height);
	}

	public void setMaxScroll(int maxScrollOffset) {
		this.maxScrollOffset = maxScrollOffset;
	}

	public void setNestedChild(NestedScrollingChild nestedChild) {
		this.nestedChild = nestedChild;
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
		// Any nested scroll that includes the vertical axis is accepted.
		return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
	}

	@Override
	public void onNestedScrollAccepted(View child, View target, int axes) {
		this.parentHelper.onNestedScrollAccepted(child, target, axes);
		// Starting the nested child lets it dispatch the scroll distances that onNestedScroll
		// hands on.
		if (nestedChild != null) {
			this.nestedChild.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
		}
	}

	@Override
	public void onStopNestedScroll(View child) {
		// Snaps to the nearer end; with a maximum of 100, scrollY 60 scrolls by 40 to 100, while
		// scrollY 50 goes back to 0.
		if(this.getScrollY() > maxScrollOffset / 2){
			this.smoothScrollBy(0, (maxScrollOffset - this.getScrollY()));
		}else{
			this.smoothScrollBy(0, -this.getScrollY());
		}
	}

	@Override
	public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {


		// The clamped share is scrolled here and the rest is forwarded as unconsumed; with
		// dyUnconsumed 30, scrollY 90 and a maximum of 100, 10 is taken and 20 forwarded.
		int nestedDeltaY = this.scrollByClamped(dyUnconsumed);
		int realDeltaY = dyUnconsumed - nestedDeltaY;

		if (this.nestedChild != null) {
			this.nestedChild.dispatchNestedScroll(0, nestedDeltaY, 0, realDeltaY, null);
		}
	}

	/**
	 * Scrolls by the delta clamped to the range [0, maxScrollOffset].
	 *
	 * @param delta requested vertical scroll
	 * @return the clamped delta, or 0 if nothing could be scrolled
	 */
	private int scrollByClamped(int delta){
		// Downward deltas are trimmed to the room left before the maximum, and upward deltas to
		// the room above 0; with scrollY 20, a delta of -30 becomes -20. The value returned is the
		// amount passed to scrollBy, which then moves only 60% of it.
		if (delta > 0 && getScrollY() < maxScrollOffset) {
			if (maxScrollOffset - getScrollY() < delta) {
				delta = maxScrollOffset - getScrollY();
				this.scrollBy(0, delta);
			} else {
				this.scrollBy(0, delta);
			}
		} else if (delta < 0 && getScrollY() > 0) {
			if (getScrollY() + delta <= 0) {
				delta = -getScrollY();
				this.scrollBy(0, delta);
			} else {
				this.scrollBy(0, delta);
			}
		} else {
			delta = 0;
		}
		return delta;
	}

	@Override public void requestChildFocus(View child, View focused) {
	    // Do nothing. By overriding this, we prevent the ScrollView's default implementation of
	    // scrolling the child to the top of the screen, which interferes with the
	    // specialized scrolling that we do.
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
	    // The superclass still sees the event, but its result is ignored so children always
	    // receive the touch stream.
	    super.onInterceptTouchEvent(event);
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// With no child, the default layout runs. Otherwise the first child is placed at the
		// padding origin at its measured size, and any exception from that is printed and
		// swallowed.
		if (getChildCount() < 1) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		View child = getChildAt(0);
		try {
			child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (changed) {
			super.onLayout(changed, l, t, r, b);
		}
	}

	@Override
	public void scrollBy(int x, int y) {
		// Scales every vertical scroll on this view, including those from scrollByClamped, with
		// int truncation: 25 becomes 15 and 1 becomes 0.
		super.scrollBy(x, (int) (y*0.6));
	}

	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		// The header takes its share before the child scrolls; horizontal scroll is never
		// consumed.
		int deltaY = scrollByClamped(dy);
		consumed[0] = 0;
		consumed[1] = deltaY;
	}


	@Override
	public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
		// A fling the child left unconsumed is reported as handled even when flingIfScrollable
		// declines it.
		if (!consumed)
		{
			flingIfScrollable((int)velocityY);
			return true;
		}
		return false;
	}

	@Override
	public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
		// Claims the fling up front only if it would move the header, so the child does not fling
		// as well.
		return flingIfScrollable((int)velocityY);
	}

	@Override
	public int getNestedScrollAxes() {
		return parentHelper.getNestedScrollAxes();
	}

	private boolean flingIfScrollable(int velocityY){
		// Positive velocity is accepted only while not fully collapsed, and negative velocity only
		// while not fully open.
		boolean isFling = (getScrollY() < maxScrollOffset && velocityY > 0)
				|| (getScrollY() > 0 && velocityY < 0);
		if (isFling)
			fling(velocityY);
		return isFling;
	}
}
