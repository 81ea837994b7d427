/*
 * Turns raw touch events on the cartoon view into taps. A lone quick tap with little movement
 * schedules a delayed APP message whose tag depends on where it landed relative to a central hit
 * rectangle. A second down before that delay cancels the message, and a pair of close taps is
 * passed to the listener as onDoubleTap. updateHitRect must run with the view size before taps are
 * classified.
 */
package com.torbedor.iReader.cartoon.ui;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.view.CartoonTapListener;

public class CartoonTouchDetector {

	/**
	 * Delay in milliseconds before a single-tap message is delivered. A new ACTION_DOWN inside
	 * this window removes it through cancelPendingTap.
	 */
	private static final long tapInterval = 150;

	private int moveSlop;
	private long longPressTimeout;
	private int viewWidth;
	private int viewHeight;
	private long doubleTapInterval;
	private CartoonTapListener listener;
	private int touchSlop;
	private int tapCount;
	private int firstTapX;
	private int firstTapY;
	private long lastUpTime;
	private long lastDownTime;
	private int downX;
	private int downY;
	private boolean tracking;
	private int movedDistance;
	private Rect hitRect;

	public CartoonTouchDetector(int moveSlop, long doubleTapInterval, int touchSlop) {
		this.moveSlop = moveSlop;
		this.longPressTimeout = ViewConfiguration.getLongPressTimeout();
		this.hitRect = new Rect();
		this.doubleTapInterval = doubleTapInterval;
		this.touchSlop = touchSlop;
	}

	public void setListener(CartoonTapListener listener) {
		this.listener = listener;
	}

	/**
	 * Portrait keeps the middle third across and the middle half down. For 1080x1920 that is left
	 * 360, right 720, top 480, bottom 1440. Landscape keeps the middle half across and everything
	 * from one third down. For 1920x1080 that is left 480, right 1440, top 360, bottom 1080.
	 */
	public void updateHitRect(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		if (viewWidth < viewHeight) {
			hitRect.left = viewWidth / 3;
			hitRect.right = viewWidth - viewWidth / 3;
			hitRect.top = viewHeight / 4;
			hitRect.bottom = viewHeight - viewHeight / 4;

		} else {
			hitRect.left = viewWidth / 4;
			hitRect.right = viewWidth - viewWidth / 4;
			hitRect.top = viewHeight / 3;
			hitRect.bottom = viewHeight;
		}
	}

	public boolean onTouchEvent(MotionEvent e) {

		boolean consumed = false;
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			cancelPendingTap();
			downX = (int) e.getX();
			downY = (int) e.getY();
			tracking = true;

			long downTime = SystemClock.uptimeMillis();
			boolean singleTap = false;
			// movedDistance still holds the previous gesture's movement here, because it is reset
			// only after this test. A fast second down therefore continues the sequence only if
			// the earlier touch stayed within moveSlop.
			if (downTime - lastDownTime <= doubleTapInterval
					&& movedDistance <= moveSlop) {
				// An even count marks the start of a new pair. The pair's start time is stored in
				// lastUpTime and its position in firstTapX and firstTapY.
				if (tapCount % 2 == 0) {
					lastUpTime = downTime;
					firstTapX = downX;
					firstTapY = downY;
				}

				tapCount++;
			} else {
				singleTap = true;

				lastUpTime = downTime;
				tapCount = 1;
				firstTapX = downX;
				firstTapY = downY;
			}

			lastDownTime = downTime;
			movedDistance = 0;

			// A down that continues a tap sequence is reported as consumed. A fresh single down is
			// not.
			consumed = !singleTap;
			break;
		case MotionEvent.ACTION_MOVE:
			// 计算移动的距离
			movedDistance += Math.hypot((double) (e.getX() - (float) downX),
					(double) (e.getY() - (float) downY));
			break;
		case MotionEvent.ACTION_CANCEL:
		// A cancel or a second finger stops tracking, so the following up schedules no single tap.
		case MotionEvent.ACTION_POINTER_DOWN:

			tracking = false;
			break;
		case MotionEvent.ACTION_UP:
			if (tracking) {
				int upX = (int) e.getX();
				int upY = (int) e.getY();

				if (movedDistance > moveSlop) {
					tracking = false;
				}

				if (tracking) {

					// A single tap is scheduled only when the finger was held for less than the
					// long-press timeout and this is the first tap of the sequence.
					if (SystemClock.uptimeMillis() - lastDownTime < longPressTimeout) {
						if (tapCount == 1) {
							scheduleTapMessage(upX, upY);
						}
					}
				}
			}

			// An even tap count within doubleTapInterval of the pair's first down, landing within
			// touchSlop of the first tap, is passed to onDoubleTap.
			if (SystemClock.uptimeMillis() - lastUpTime < doubleTapInterval) {

				if (tapCount % 2 == 0) {
					int upX = (int) e.getX();
					int upY = (int) e.getY();
					// 保证双击的时候，两次的点击位置相对比较接近的场景
					if (Math.abs(firstTapX - upX) < touchSlop
							&& Math.abs(firstTapY - upY) < touchSlop) {
						if (listener != null)
							listener.onDoubleTap(upX, upY);
					}
				}
			}
			break;

		}

		return consumed;
	}

	/**
	 * Only tracking is cleared. Tap counts and times are kept.
	 */
	public void reset() {
		tracking = false;
	}

	public void cancelPendingTap() {
		APP.removeMessage(910021);
	}

	// Posts message 910021 with 910023 for a center tap, 910022 or 910024 for the two sides
	private void scheduleTapMessage(int x, int y) {

		int msgTag = 910023;
		if (viewWidth < viewHeight) {
			if (!hitRect.contains(x, y)) {
				// 非中间触点
				msgTag = x >= hitRect.left && (x >= hitRect.right || y >= hitRect.top) ? 910024
						: 910022;
			}

		} else {
			if (!hitRect.contains(x, y)) {

				// In landscape, a tap above the top line gets 910022 and anything else outside the
				// rectangle gets 910024. For 1920x1080: (100,200) gives 910022 and (100,800) gives
				// 910024.
				msgTag = y < hitRect.top ? 910022
						: 910024;

			}
		}

		APP.sendMessageDelay(910021, msgTag, tapInterval);
	}

}
