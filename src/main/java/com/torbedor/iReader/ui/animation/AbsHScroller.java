/*
 * Base view group for horizontal dragging. It decides when to take a gesture away from its
 * children, moves its own scroll position with the finger, and animates to a target through a
 * Scroller eased by QuinticEaseOutInterpolator. onInterceptTouchEvent and onTouchEvent share
 * touchState and lastX. Subclasses supply canScroll, which can veto each drag step, and
 * onTouchEnd, which handles release.
 */
package com.torbedor.iReader.ui.animation;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public abstract class AbsHScroller extends ViewGroup {
	protected final static int STATE_REST = 0;

	protected final static int STATE_SCROLLING = 1;

	protected final static int STATE_FLING = 3;

	private final static int EDGE_SLOP_DP = 16;
	private final static Interpolator SCROLL_INTERPOLATOR = new QuinticEaseOutInterpolator();

	protected Scroller scroller;

	/**
	 * Holds one of the STATE_ constants; while it is REST, touches pass through to the children.
	 */
	protected int touchState;

	protected float lastX;

	private int touchSlop;



	protected int spareOffset;
	private Point startPoint, lastPoint;
	protected int edgeSlopPx;

	protected int horizontalThreshold;

	protected int verticalThreshold;

	protected int screenHeight;
	protected int screenWidth;

	public AbsHScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public AbsHScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AbsHScroller(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, SCROLL_INTERPOLATOR);
		touchState = STATE_REST;
		ViewConfiguration.get(context);
		float density = context.getResources().getDisplayMetrics().density;
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 16dp in pixels, e.g. 32 at density 2.
		this.edgeSlopPx = (int) (EDGE_SLOP_DP * density);
		this.startPoint = new Point();
		this.lastPoint = new Point();
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
	}

	protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
		super.measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * While the Scroller still runs, each call moves to its current offset and posts another
	 * redraw, which calls computeScroll again. Children's drawing caches are switched off on every
	 * call.
	 */
	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			postInvalidate();
		}
		setChildrenDrawingCache(false);
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercept = true;
		int action = event.getAction();
		// A move while already scrolling skips the checks below and is intercepted at once.
		if ((action != MotionEvent.ACTION_MOVE) || (this.touchState == STATE_REST)) {
			float x = event.getX();
			float y = event.getY();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					this.lastX = x;
					startPoint.x = (int)x;
					startPoint.y = (int)y;
					// A touch that lands while an animation is still running starts out as
					// scrolling, so the gesture is taken from the children at once.
					this.touchState = (this.scroller.isFinished() ? STATE_REST: STATE_SCROLLING);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					this.touchState = STATE_REST;
					break;
				case MotionEvent.ACTION_MOVE:
					this.lastPoint.x = ((int) event.getX());
					this.lastPoint.y = ((int) event.getY());
					int dragDistance = distance(startPoint, lastPoint);
					float slope = slope(startPoint, lastPoint);
					// The gesture stays at rest unless the drag has reached touchSlop from the
					// down point and is more than three times as wide as tall. For example, 40px
					// across and 10px down gives distance 41 and slope 4, so it is taken when
					// touchSlop is at most 41.
					if ((dragDistance < this.touchSlop) || (Math.abs(slope) <= 3))
						break;
					this.touchState = STATE_SCROLLING;
			}
			if (this.touchState == STATE_REST)
				intercept = false;
		}
		return intercept;
	}

	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				stopScroll();
				this.lastX = x;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The last argument is the pixel offset from the last recorded x, not a timed
				// velocity.
				onTouchEnd(action, (int) x, (int) y, (int) (x - this.lastX));
				resetTouchState();
				break;
			case MotionEvent.ACTION_MOVE:
				// lastX 200 and x 180 give step 20 and scrollBy(20, 0), raising scrollX; lastX
				// advances even when canScroll refuses the step.
				int step = (int) (this.lastX - x);
				if (canScroll(getScrollX(), getScrollY(), x, y, step))
					scrollBy(step, 0);
				this.lastX = x;
		}
		return true;
	}

	protected abstract void onTouchEnd(int action, int x, int y, int velocity);

	protected abstract boolean canScroll(int currX, int currY, float pX, float pY, int delta);




	public void scrollHorizontal(int startX, int dx, int duration) {
		this.scroller.startScroll(startX, 0, dx, 0, duration);
		invalidate();
	}

	public void scrollVertical(int startY, int dy, int duration) {
		this.scroller.startScroll(0, startY, 0, dy, duration);
		invalidate();
	}

	/**
	 * Only one threshold is active at a time: setting either one zeroes the other.
	 */
	public void setHorizontalThreshold(int pHorizontalThreshold) {
		verticalThreshold = 0;
		horizontalThreshold = pHorizontalThreshold;
	}

	public void setVerticalThreshold(int pVerticalThreshold) {
		verticalThreshold = pVerticalThreshold;
		horizontalThreshold = 0;
	}

	private float slope(Point from, Point to) {
		// Horizontal over vertical displacement, divided in float, so a zero vertical change
		// yields an infinity rather than an exception.
		return (float) (from.x - to.x) / (from.y - to.y);
	}

	private int distance(Point from, Point to) {
		int dx = from.x - to.x;
		int dy = from.y - to.y;
		// Euclidean length truncated to int, e.g. offsets (3, 4) give 5.
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	protected void stopScroll() {
		if ((this.scroller != null) && (!this.scroller.isFinished()))
			this.scroller.abortAnimation();
	}

	protected void resetTouchState() {
		this.touchState = STATE_REST;
	}

	protected void setChildrenDrawingCache(boolean enabled) {
		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			if (child.getVisibility() == View.GONE)
				continue;
			child.setDrawingCacheEnabled(enabled);
		}
	}
}
