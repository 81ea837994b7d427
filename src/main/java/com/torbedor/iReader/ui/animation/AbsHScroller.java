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

/**
 * Touch-driven horizontal scroller; subclasses decide where a drag may go and what happens when it
 * ends.
 */
public abstract class AbsHScroller extends ViewGroup {
	protected final static int STATE_REST = 0;

	protected final static int STATE_SCROLLING = 1;

	protected final static int STATE_FLING = 3;

	private final static int EDGE_SLOP_DP = 16;
	private final static Interpolator SCROLL_INTERPOLATOR = new QuinticEaseOutInterpolator();

	protected Scroller scroller;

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
		float f = context.getResources().getDisplayMetrics().density;
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Edge slop in pixels; for example density 2.0 gives 32 px.
		this.edgeSlopPx = (int) (EDGE_SLOP_DP * f);
		this.startPoint = new Point();
		this.lastPoint = new Point();
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
	}

	protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
		super.measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * While the scroller is running, each frame moves to its current offset and posts another
	 * redraw to get the next frame. Child drawing caches are switched off on every call.
	 */
	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			postInvalidate();
		}
		setChildrenDrawingCache(false);
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean bool = true;
		int i = event.getAction();
		// A move while already scrolling skips the checks below and is intercepted at once.
		if ((i != MotionEvent.ACTION_MOVE) || (this.touchState == STATE_REST)) {
			float f1 = event.getX();
			float f2 = event.getY();
			switch (i) {
				case MotionEvent.ACTION_DOWN:
					this.lastX = f1;
					startPoint.x = (int)f1;
					startPoint.y = (int)f2;
					// A touch that lands while a scroll animation is still running is taken by
					// this view instead of its children.
					this.touchState = (this.scroller.isFinished() ? STATE_REST: STATE_SCROLLING);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					this.touchState = STATE_REST;
					break;
				case MotionEvent.ACTION_MOVE:
					this.lastPoint.x = ((int) event.getX());
					this.lastPoint.y = ((int) event.getY());
					int j = distance(startPoint, lastPoint);
					float slope = slope(startPoint, lastPoint);
					// Intercepts only after moving at least touchSlop with |dx/dy| above 3. For dx
					// 30, dy 5 the slope is 6 and the drag is taken; for dx 30, dy 15 it is 2 and
					// the drag stays with the child. A purely horizontal move has dy 0, giving an
					// infinite slope, which passes.
					if ((j < this.touchSlop) || (Math.abs(slope) <= 3))
						break;
					this.touchState = STATE_SCROLLING;
			}
			if (this.touchState == STATE_REST)
				bool = false;
		}
		return bool;
	}

	/**
	 * Consumes every event. A move scrolls by the finger's step: lastX minus x is positive when
	 * the finger moves left.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		float f1 = event.getX();
		float f2 = event.getY();
		int i = event.getAction();
		switch (i) {
			case MotionEvent.ACTION_DOWN:
				stopScroll();
				this.lastX = f1;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The last value is the step since the previous event, in pixels.
				onTouchEnd(i, (int) f1, (int) f2, (int) (f1 - this.lastX));
				resetTouchState();
				break;
			case MotionEvent.ACTION_MOVE:
				int j = (int) (this.lastX - f1);
				if (canScroll(getScrollX(), getScrollY(), f1, f2, j))
					scrollBy(j, 0);
				this.lastX = f1;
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
	 * Only one threshold is kept at a time; setting either one clears the other.
	 */
	public void setHorizontalThreshold(int pHorizontalThreshold) {
		verticalThreshold = 0;
		horizontalThreshold = pHorizontalThreshold;
	}

	public void setVerticalThreshold(int pVerticalThreshold) {
		verticalThreshold = pVerticalThreshold;
		horizontalThreshold = 0;
	}

	/**
	 * Returns dx/dy as a float, so a large magnitude means a mostly horizontal move.
	 */
	private float slope(Point from, Point to) {
		return (float) (from.x - to.x) / (from.y - to.y);
	}

	private int distance(Point from, Point to) {
		int i = from.x - to.x;
		int j = from.y - to.y;
		// The distance is truncated to whole pixels.
		return (int) Math.sqrt(i * i + j * j);
	}

	protected void stopScroll() {
		if ((this.scroller != null) && (!this.scroller.isFinished()))
			this.scroller.abortAnimation();
	}

	protected void resetTouchState() {
		this.touchState = STATE_REST;
	}

	protected void setChildrenDrawingCache(boolean enabled) {
		int i = getChildCount();
		for (int j = 0; j < i; j++) {
			View localView = getChildAt(j);
			if (localView.getVisibility() == View.GONE)
				continue;
			localView.setDrawingCacheEnabled(enabled);
		}
	}
}
