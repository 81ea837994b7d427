/*
 * Lets the user pull the bookshelf down to reveal a header of height signLayoutHeight, by
 * scrolling this layout between 0 (closed) and -signLayoutHeight (open). onInterceptTouchEvent
 * claims a downward, mostly vertical drag when the shelf is at its top. onTouchEvent then moves
 * the header through moveHeader and, on release, picks open or closed and hands that target to
 * ScrollAnimator, which steps scrollTo on the handler. scrollTo clamps every offset and reports
 * progress to the ViewHeadLayout and an optional listener. setHeadLayout, setBookShelf and init
 * must run before touches arrive, because those fields are used without null checks.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.tools.Util;

/**
 * 书架上下滚动实现
 * 
 */
public class ViewShelfHeadParent extends FrameLayout implements OnThemeChangedListener {
	/** 拖拽中 */
	public static final int STATE_DRAG = 1;
	/** 松开状态 */
	private static final int STATE_SETTLED = 4;
	/**
	 * pullState and scrollMode share these codes. STATE_FLING has the same value as STATE_SETTLED
	 * and marks the header as settled fully open, so later gestures are handled as moving an open
	 * header.
	 */
	private static final int STATE_FLING = STATE_SETTLED;
	/** 目前未拖拽状态 */
	private static final int STATE_IDLE = 0;
	/**
	 * Shares the value 1 with STATE_DRAG. pullState takes IDLE, PULL or FLING, while scrollMode
	 * takes DRAG or FLING.
	 */
	private static final int STATE_PULL = 1;
	/**
	 * Bound to the looper of the thread that constructs the view; ScrollAnimator reposts its steps
	 * on it.
	 */
	private final Handler handler = new Handler();
	/**书架*/
	private ViewGridBookShelf bookShelf;
	private ActivityBase activity;
	private ScrollProgressListener scrollListener;
	private VelocityTracker velocityTracker;
	private ScrollAnimator scrollAnimator;
	private ViewHeadLayout headLayout;
	/**标记头部是否处于拖拽状态*/
	private boolean dragging = false;
	private int pullState = STATE_IDLE;
	/** 初始 Y */
	private float initialY;
	/** 初始 X */
	private float initialX;
	private float lastX;
	/** 上一次 Y */
	private float lastY;
	/**
	 * Downward release speed, in pixels per second, above which the header snaps open; init
	 * converts 600 with Util.dipToPixel2.
	 */
	private int flingThreshold;
	/**
	 * Static, so every instance shares the header height last set by init.
	 */
	public static int signLayoutHeight = 0;
	/**签到条*/
	public final int getSignLayoutHeight() {
		return signLayoutHeight;
	}

	/**
	 * Snapshot of getScrollY taken at each touch event. isHeaderVisible, isAtTop and the range
	 * checks read this snapshot, not the live value.
	 */
	private int currentScrollY;
	private int scrollMode;
	private int touchSlop;
	private float velocityY = 0.0f;
	/**
	 * Forces the first scrollTo call to send its notifications even when the offset is unchanged.
	 */
	private boolean pendingScrollUpdate = true;
	private float scrollProgress = 0f;
	/**
	 * Finger travel is divided by this, so a 16 px move scrolls the header by 10 px.
	 */
	private static final float DRAG_RATIO = 1.6f;

	public ViewShelfHeadParent(Context context) {
		super(context);
	}

	public ViewShelfHeadParent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBookShelf(ViewGridBookShelf bookShelf) {
		this.bookShelf = bookShelf;
	}

	/**
	 * With signLayoutHeight 100, scrollTo sets scrollProgress to (|scrollY| - 20) / 40, so this
	 * holds once the header is at least 60 px out.
	 */
	private boolean isFullyExpanded() {
		return scrollProgress >= 1.0f;
	}
	
	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		// Down events that touch a screen edge are refused, so the gesture goes elsewhere.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}
		// The tracker is obtained lazily and recycled in resetDragState, so a gesture after a
		// reset starts with a fresh velocity history.
		if (null == velocityTracker) {
			velocityTracker = VelocityTracker.obtain();
		}
		if (velocityTracker != null) {
			velocityTracker.addMovement(event);
		}
		currentScrollY = getScrollY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Returning false on a down means the rest of this gesture is not delivered here, so
			// pulls only start with the shelf at its top.
			if (!isAtTop()) {
				return false;
			}
			lastY = initialY = event.getY();
			lastX = initialX = event.getX();
			
			return true;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE: {
			if (velocityTracker != null) {
				// Velocity is in pixels per second, and a positive value means the finger was
				// moving down.
				velocityTracker.computeCurrentVelocity(1000);
				int yVelocity = (int) velocityTracker.getYVelocity();
				velocityY = yVelocity;
			}
			// A release after moving back above the start point during a drag, with the header
			// less than four fifths out, closes it.
			if (!scrollingDown && dragging) {
				if (isHeaderVisible() && isNearOpen()) {
					scrollingDown = false;
					animateTo(0);
					return true;
				}
			}
			if (headLayout.getStatus() == ViewHeadLayout.HeadStatus.STATUS_DEFAULT) {
				scrollingDown = false;
				animateTo(0);
				return true;
			}
			// Opens fully on a fast downward fling, or when a downward drag leaves scrollProgress
			// at 1 or more. Setting both state fields to STATE_FLING makes the next gestures treat
			// the header as open.
			if ((velocityY > flingThreshold) || (scrollingDown && dragging && isHeaderVisible() && isFullyExpanded())) {
				scrollingDown = false;
				pullState = STATE_FLING;
				scrollMode = STATE_FLING;
				animateTo(-signLayoutHeight);
				return true;
			} else if (dragging || isHeaderVisible()) {
				dragging = false;
				scrollingDown = false;
				if (pullState != STATE_FLING) {
					animateTo(0);
				}
				return true;
			} else {
				scrollingDown = false;
			}
			
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float y = event.getY(), x = event.getX();
			// Direction is judged from the gesture's starting point, not from the previous event.
			scrollingDown = ((int) (y - initialY)) > 0;
			if (currentScrollY >= 0 && !scrollingDown) {
				dragging = false;
			}
			// Outside the range from -1.5 header heights to 0 the header only reports full
			// progress; inside it the finger moves the header.
			if ((dragging || isHeaderVisible()) && !isWithinSnapRange()) {
				headLayout.onScrollProgress(1.0f);
			} else if ((dragging || isHeaderVisible()) && isWithinSnapRange()) {
				moveHeader(event);
				// lastY is updated only after moveHeader, which needs the previous position to
				// compute this step.
				lastY = y;
				lastX = x;
				return true;
			}
			lastY = y;
			lastX = x;
			break;
		}
		}
		return false;
	}
	
	/**
	 * When the shelf is a GridView, top means the first item is visible and its top sits exactly
	 * at the grid's top padding; a missing child counts as not at top. Without a shelf, this
	 * layout's own snapshot offset decides.
	 */
	protected boolean isAtTop() {
		if (bookShelf == null) {
			return currentScrollY == 0;
		}
		if (bookShelf instanceof GridView) {
			GridView gridView = (GridView) bookShelf;
			int position = gridView.getFirstVisiblePosition();
			if (position == 0) {
				final View view = gridView.getChildAt(position);
				if(view == null) return false;
				return view.getTop() - gridView.getPaddingTop() == 0 ? true : false;
			}
			return false;
		}
		return (bookShelf.getScrollY() == 0);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// Pulling is allowed only in the Normal display mode and never while a panel of the shelf
		// fragment is shown.
		if (BookShelfManager.getInstance().getDisplayMode() != BookShelfFragment.ShelfMode.Normal) {
			return false;
		}
		if (null != bookShelf.getShelfFragment() && bookShelf.getShelfFragment().isAnyPanelShown()) {
			return false;
		}
		final int action = event.getAction();
		// A new gesture clears dragging unless the header is settled open.
		if (action == MotionEvent.ACTION_DOWN && pullState != STATE_FLING) {
			dragging = false;
		}
		if ((action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) && pullState != STATE_FLING) {
			dragging = false;
			return false;
		}
		if (action == MotionEvent.ACTION_UP && pullState == STATE_FLING) {
			return false;
		}
		//是否处在滑动状态
		if (action != MotionEvent.ACTION_DOWN && dragging && pullState != STATE_FLING) {
			return true;
		}
		currentScrollY = getScrollY();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// With the header open, a down only records positions, and the move branch below
			// claims any mostly vertical move past touchSlop.
			if (pullState == STATE_FLING) {
				lastY = initialY = event.getY();
				lastX = initialX = event.getX();
				return false;
			}
			if (isAtTop()) {
				resetDragState(false);
				lastY = initialY = event.getY();
				lastX = initialX = event.getX();
				dragging = false;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float y = event.getY(), x = event.getX();
			float yDelta = Math.abs(y - initialY);
			float xDelta = Math.abs(x - initialX);
			float diffY = y - lastY;
			float diffX = x - lastX;
			float absDiffY = Math.abs(diffY);
			float absDiffX = Math.abs(diffX);
			if (pullState == STATE_FLING) {
				if (yDelta > touchSlop && xDelta <= yDelta) {
					lastY = y;
					lastX = x;
					scrollMode = STATE_FLING;
					return true;
				}
				return false;
			}
			// Upward or zero steps never start a pull; they only update the last position.
			if (diffY < 0.0001f) {
				lastY = y;
				lastX = x;
				break;
			}
			// A pull starts once the finger is more than touchSlop from the start, the step is
			// mostly vertical and the shelf is at its top. For example, dy 10 against dx 12
			// qualifies because 10 > 9.6.
			if (yDelta > touchSlop && absDiffY > absDiffX * 0.8 && pullState != STATE_FLING) {
				if (!isAtTop()) {
					lastY = y;
					lastX = x;
					break;
				}
				lastY = y;
				lastX = x;
				dragging = true;
				headLayout.showBookStatus();
			} else {
				lastY = y;
				lastX = x;
			}
			break;
		}
		default:
			break;
		}

		return dragging;
	}

	/**
	 * True while the current move is below the gesture's start point; it is set on each move and
	 * cleared on release.
	 */
	boolean scrollingDown = true;

	/**
	 * True while any part of the header is pulled into view, since offsets that reveal it are
	 * negative.
	 */
	protected boolean isHeaderVisible() {
		return currentScrollY < 0;
	}

	/**
	 * Cancels any running animation first, so only one ScrollAnimator moves the layout; a target
	 * equal to the snapshot starts nothing.
	 */
	public final void animateTo(int targetY) {
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
		}
		if (currentScrollY == targetY) {
			return;
		}
		scrollAnimator = new ScrollAnimator(handler, currentScrollY, targetY);
		handler.post(scrollAnimator);
	}

	/**
	 * Steps the offset from startY to targetY along the decelerate interpolator, reposting itself
	 * until the target is reached or cancel is called.
	 */
	final class ScrollAnimator implements Runnable {
		static final int ANIMATION_DURATION = 190;
		private final int startY;
		private final int targetY;
		private boolean running = true;
		private long startTime = -1;
		private final Interpolator interpolator;
		private int currentY = -1;
		private final Handler handler;

		public ScrollAnimator(Handler handler, int startY, int targetY) {
			this.handler = handler;
			this.startY = startY;
			this.targetY = targetY;
			interpolator = AnimationUtils.loadInterpolator(getContext(), R.anim.interpolator_decelerate);
		}

		@Override
		public void run() {
			// The first run only stamps the start time, and movement begins on the next post.
			if (startTime == -1) {
				startTime = System.currentTimeMillis();
			} else {
				// Elapsed time is scaled to 0..1000 over 190 ms. For example, 95 ms gives 500, so
				// with startY 0 and targetY -100 the offset becomes -round(f(0.5) × 100).
				final long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / ANIMATION_DURATION;
				final long number = Math.max(Math.min(normalizedTime, 1000), 0);
				int yOff = Math.round(interpolator.getInterpolation(number / 1000f) * (startY - targetY));
				currentY = startY - yOff;
				scrollTo(0, currentY);
			}
			if (running && targetY != currentY) {
				handler.post(this);
			} else {
				// Finishing at 0 turns off edit mode on the shelf, and landing at scroll 0 resets
				// the drag state.
				if (targetY == 0) {
					setEditMode(false);
				}
				if (getScrollY() == 0) {
					resetDragState(true);
				}
			}
		}

		public void cancel() {
			running = false;
			handler.removeCallbacks(this);
		}
	}

	/**
	 * Needs an ActivityBase context and FrameLayout layout params, since both are cast. It sets
	 * the thresholds and header height, then gives the layout a negative top margin equal to the
	 * header height plus the default top padding.
	 */
	public void init(Context context) {
		activity = (ActivityBase) context;
		flingThreshold = Util.dipToPixel2(context, 600);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scrollMode = STATE_DRAG;
		signLayoutHeight = getResources().getDimensionPixelSize(R.dimen.sign_layout_height);
		((FrameLayout.LayoutParams) ViewShelfHeadParent.this.getLayoutParams()).topMargin = -signLayoutHeight
					- getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding);
	}

	/**
	 * Moves the header by the finger's step divided by DRAG_RATIO. For example, at offset -40 a 16
	 * px downward step gives nextY -50 and scrollBy(0, -10).
	 */
	private boolean moveHeader(MotionEvent pullEvent) {
		boolean movMOD = true;
		int lastOffY = currentScrollY;
		int threshold = 0;
		switch (scrollMode) {
		case STATE_FLING:
			// The threshold is the total travel since the gesture start, scaled by DRAG_RATIO in
			// drag mode or shifted by the header height in fling mode.
			threshold = Math.round((-signLayoutHeight + (initialY - lastY)));
			break;
		default:
			threshold = Math.round((initialY - lastY) / DRAG_RATIO);
			break;
		}
		int deltaY = (int) (pullEvent.getY() - lastY);
		int nextY = (int) (lastOffY - (deltaY / DRAG_RATIO));
		// Past the open position the header is pinned at -signLayoutHeight. Past 0 it snaps
		// closed, resets state and leaves edit mode.
		if (nextY < -signLayoutHeight) {
			scrollTo(0, -signLayoutHeight);
		} else if (nextY > 0) {
			scrollTo(0, 0);
			resetDragState(true);
			setEditMode(false);
			return false;
		} else {
			scrollBy(0, (int) (-deltaY / DRAG_RATIO));
		}
		// pullState follows the offset from before this step: STATE_FLING if the header was fully
		// open, otherwise STATE_IDLE.
		if (lastOffY == -signLayoutHeight) {
			pullState = STATE_FLING;
		} else if (lastOffY > -signLayoutHeight) {
			pullState = STATE_IDLE;
		}

		if (threshold != 0) {
			// Crossing one header height of scaled travel toggles between STATE_IDLE and
			// STATE_PULL. With height 100, a 176 px pull gives threshold -110, which moves IDLE to
			// PULL.
			if (pullState == STATE_IDLE && signLayoutHeight < Math.abs(threshold)) {
				pullState = STATE_PULL;
				return true;
			} else if (pullState == STATE_PULL && signLayoutHeight >= Math.abs(threshold)) {
				pullState = STATE_IDLE;
				return true;
			}
		}
		movMOD = (lastOffY != threshold) ? true : false;
		return movMOD;
	}

	private boolean isWithinSnapRange() {
		return currentScrollY >= -signLayoutHeight * 1.5f && currentScrollY <= 0;
	}

	/**
	 * True while the header is partly shown but less than four fifths out; with height 100 that
	 * covers offsets -79 to -1.
	 */
	private boolean isNearOpen() {
		return currentScrollY > -signLayoutHeight * 4 / 5 && currentScrollY < 0;
	}

	public void setEditMode(boolean open) {
		bookShelf.setSuspended(open);
	}

	/**
	 * Opens the header at once, without animation, and sets the settled-open state. The snapshot
	 * is updated by hand because scrollTo does not touch currentScrollY.
	 */
	public void showHeader() {
		headLayout.showBookStatus();
		dragging = true;
		scrollingDown = false;
		pullState = STATE_FLING;
		scrollMode = STATE_FLING;
		scrollTo(0, -signLayoutHeight);
		currentScrollY = -signLayoutHeight;
	}

	/**
	 * Zeroes and resets the header, returns pullState to idle and recycles the velocity tracker.
	 */
	private void resetDragState(boolean invokeCallback) {
		this.headLayout.onScrollProgress(0.0f);
		this.headLayout.onStateReset();
		pullState = STATE_IDLE;
		if (velocityTracker != null) {
			velocityTracker.recycle();
		}
		velocityTracker = null;
	}

	public void setHeadLayout(ViewHeadLayout headLayout) {
		this.headLayout = headLayout;
	}

	/**
	 * Every scroll, including scrollBy and animator steps, is clamped here to
	 * -signLayoutHeight..0. Notifications fire only when the offset changes or on the first call.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if (y > 0) {
			y = 0;
		} else if (y < -signLayoutHeight) {
			y = -signLayoutHeight;
		}
		if (y != getScrollY() || pendingScrollUpdate) {
			pendingScrollUpdate = false;
			super.scrollTo(x, y);
			// Offset listeners get |y| / height, which runs from 0 when closed to 1 when open.
			headLayout.onOffsetChanged(Math.abs(y * 1.0f / signLayoutHeight));
			float absY = Math.abs(getScrollY());
			// scrollProgress ignores the first fifth of the height. For example, height 100 and
			// offset -50 give (50 - 20) / 40 = 0.75.
			int uh = signLayoutHeight * 4 / 20;
			if (absY > uh) {
				scrollProgress = (absY - uh) / ((signLayoutHeight - uh) / 2);
			} else {
				scrollProgress = 0f;
			}
			headLayout.onScrollProgress(Math.abs(y * 1.0f / (signLayoutHeight)));
			if (null != scrollListener) {
				scrollListener.onScrollProgress(Math.abs(y * 1.0f / (signLayoutHeight)));
			}
		}
	}

	public void setScrollListener(ScrollProgressListener listener) {
		scrollListener = listener;
	}

	/**
	 * Receives the header's open fraction, from 0 to 1, on each offset change applied by scrollTo.
	 */
	public static interface ScrollProgressListener {
		void onScrollProgress(float progress);
	}

	public void onHeaderClosed() {

	}

	@Override
	public void onThemeChanged(boolean mIsNight) {
	}
}
