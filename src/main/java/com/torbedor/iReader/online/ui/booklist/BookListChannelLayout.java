/*
 * Lets the user pull the second child down to reveal the first child behind it, which stays
 * invisible while the second child sits at scroll zero. The reveal is a negative scrollY on child
 * 1, and it is always bounded by the height from updateContentHeight. settle and toggle set state
 * and move child 1 to match: settle animates through ScrollAnimation, while toggle jumps straight
 * there. dispatchDraw reads the same scroll on every frame to show or hide child 0 and to draw a
 * shadow and a fading front layer over the revealed part.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;

public class BookListChannelLayout extends FrameLayout
{

	/**
	 * Only settle and toggle change this, and they assign only STATE_CLOSED or STATE_OPEN.
	 */
	public int state = STATE_CLOSED;

	public static final int STATE_CLOSED = 0x0a;
	public static final int STATE_OPEN = 0x0b;

	private GradientDrawable shadowDrawable;
	private Drawable frontDrawable;

	private int shadowHeight;

	private float maxAlpha = 0.6f;
	/**
	 * Drag distance in pixels, 150dp, that settle uses to choose the state when the velocity is
	 * below the fling limit.
	 */
	private float snapThreshold = Util.dipToPixel2(IreaderApplication.getInstance(), 150);

	private boolean isDragging = false;
	private float touchX;
	private float touchY;
	private float touchSlop;
	private float lastTouchY;

	/**
	 * Height seen on the previous updateContentHeight call; child 0 is resized only when the
	 * measured height differs from this.
	 */
	private int lastMeasuredHeight;

	public static final int SDK_ICE_CREAM_SANDWICH = 14;

	private VelocityTracker velocityTracker;

	public BookListChannelLayout(Context context)
	{
		super(context);
		init(context);
	}

	public BookListChannelLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public BookListChannelLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Returns the revealable height: the measured height minus 50dp, or 430dp before the first
	 * measure. It also sets child 0 to exactly that height, but only on calls where the measured
	 * height has changed.
	 */
	public float updateContentHeight()
	{

		float contentHeight = 0;
		if (getMeasuredHeight() > 0)
		{
			contentHeight = getMeasuredHeight() - Util.dipToPixel2(getContext(), 50);
		} else
		{
			contentHeight = Util.dipToPixel2(IreaderApplication.getInstance(), 430);
		}
		if (lastMeasuredHeight != this.getMeasuredHeight())
		{
			FrameLayout.LayoutParams layoutParams = (LayoutParams) this.getChildAt(0).getLayoutParams();
			layoutParams.height = (int) contentHeight;
			this.getChildAt(0).setLayoutParams(layoutParams);
		}

		lastMeasuredHeight = this.getMeasuredHeight();

		return contentHeight;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// Child 1 covers child 0 when it is not scrolled, so child 0 is hidden then and is not
		// drawn underneath.
		if (Math.abs(this.getChildAt(1).getScrollY()) > 0)
		{
			this.getChildAt(0).setVisibility(View.VISIBLE);
		} else
		{
			this.getChildAt(0).setVisibility(View.INVISIBLE);
		}

		super.dispatchDraw(canvas);

		if (Build.VERSION.SDK_INT >= SDK_ICE_CREAM_SANDWICH)
		{

			// A 10dp gradient band ends at the top edge of the pulled-down child 1, just above its
			// content.
			shadowDrawable.setBounds(0, Math.abs(this.getChildAt(1).getScrollY()) - shadowHeight, this.getWidth(), Math.abs(this.getChildAt(1).getScrollY()));
			shadowDrawable.draw(canvas);

			frontDrawable.setBounds(0, 0, this.getWidth(), Math.abs(this.getChildAt(1).getScrollY()));
			// The front layer fades as the panel opens. For a content height of 400px and a
			// scrollY of -200, alpha is 0.5, so (0.6 - 0.3) * 255 gives 76.
			float alpha = Math.abs(this.getChildAt(1).getScrollY()) / updateContentHeight();
			frontDrawable.setAlpha((int) ((maxAlpha - alpha * maxAlpha) * 255));
			frontDrawable.draw(canvas);
		}

	}

	private void init(Context context)
	{
		touchSlop = ViewConfiguration.getTouchSlop();

		this.setAlwaysDrawnWithCacheEnabled(false);
		this.setBackgroundDrawable(null);
		this.setDrawingCacheEnabled(false);
		this.setWillNotCacheDrawing(false);

		// The drawables are created only on API 14 and later, and dispatchDraw draws them under
		// the same check.
		if (Build.VERSION.SDK_INT >= SDK_ICE_CREAM_SANDWICH)
		{
			Resources resources = getResources();
			frontDrawable = resources.getDrawable(R.drawable.main_right_frontground);
			shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]
			{ 0x00bbbbbb, 0x77bbbbbb });
			shadowHeight = Util.dipToPixel2(getContext(), 10);
		}

	}

	/**
	 * True when the inner list's first row is at position 0 and its top edge is at 0, or when that
	 * row has no view yet.
	 */
	public boolean isListAtTop()
	{
		ListView list = (ListView) ((ViewGroup) this.getChildAt(1)).getChildAt(0);

		int top = list.getFirstVisiblePosition();

		boolean isTop = false;
		if (top == 0)
		{
			View v = list.getChildAt(top);
			isTop = (v == null) ? true : (v.getTop() == 0);
		}

		return isTop;
	}

	/**
	 * True once child 0's scroll plus the visible content height reaches the height of its inner
	 * child.
	 */
	public boolean isScrollViewAtBottom()
	{
		ScrollView list = (ScrollView) this.getChildAt(0);

		return list.getScrollY() + updateContentHeight() >= list.getChildAt(0).getMeasuredHeight();
	}

	// Picks the target state from the drag distance or the fling velocity, then animates to it.
	private void settle(int velocity, int direction)
	{
		if (this.state == STATE_CLOSED)
		{
			// From closed, the panel opens if it was dragged past 150dp or flung downward faster
			// than 1000.
			if (Math.abs(this.getChildAt(1).getScrollY()) > snapThreshold || velocity > 1000)
			{
				this.state = STATE_OPEN;
			} else
			{
				this.state = STATE_CLOSED;
			}
		} else
		{
			// From open, the panel closes once the revealed part shrinks to contentHeight minus
			// the threshold or less. With 600px and a 300px threshold, that is any reveal of 300px
			// or less.
			if (Math.abs(this.getChildAt(1).getScrollY()) <= updateContentHeight() - snapThreshold || velocity < -1000)
			{
				this.state = STATE_CLOSED;
			} else
			{
				this.state = STATE_OPEN;
			}
		}

		// The animation starts from wherever child 1 is now and runs toward the chosen state over
		// 300ms.
		ScrollAnimation animation = new ScrollAnimation();
		animation.setDuration(300);
		this.startAnimation(animation);
	}

	class ScrollAnimation extends Animation
	{
		private ScrollAnimation()
		{
		}

		/** The panel has settled: later drag handling starts from where it now is. */
		void onScrollEnd()
		{
			lastScrollY = getChildAt(1).getScrollY();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight)
		{
			super.initialize(width, height, parentWidth, parentHeight);
			this.setAnimationListener(new ScrollAnimationListener(this));
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t)
		{
			if (state == STATE_CLOSED)
			{
				// Each frame scales the current scroll rather than the starting one, so the motion
				// eases out. At interpolatedTime 1 the result is exactly 0.
				getChildAt(1).scrollTo(0, (int) (getChildAt(1).getScrollY() * (1.0f - interpolatedTime)));
			} else
			{
				// This moves the interpolated fraction of the remaining distance toward
				// -contentHeight, and lands on it at time 1.
				getChildAt(1).scrollTo(
						0,
						(int) (getChildAt(1).getScrollY() + (-updateContentHeight() - getChildAt(1).getScrollY())
								* interpolatedTime));
			}

		}

	}

	/**
	 * Passes ±1001, which is just past settle's ±1000 velocity limits, so the state always flips
	 * regardless of how far the panel was dragged.
	 */
	public void fling()
	{
		if (this.state == STATE_CLOSED)
		{
			settle(1001, 1);
		} else
		{

			settle(-1001, 1);
		}
	}

	/**
	 * Flips the state with no animation and then records the new scroll in lastScrollY, as the end
	 * of an animation does.
	 */
	public void toggle()
	{
		if (state == STATE_CLOSED)
		{
			state = STATE_OPEN;
			getChildAt(1).scrollTo(0, (int) (-updateContentHeight()));
		} else
		{
			state = STATE_CLOSED;
			getChildAt(1).scrollTo(0, 0);

		}

		this.lastScrollY = getChildAt(1).getScrollY();
		this.invalidate();
	}

	/**
	 * Recycles the tracker and clears the field, so a second call finds null and does nothing
	 * more.
	 */
	protected void releaseVelocityTracker()
	{
		if (velocityTracker != null)
		{
			velocityTracker.recycle();
		}

		velocityTracker = null;
	}

	/**
	 * Scroll position of child 1 after the last toggle or finished animation.
	 */
	float lastScrollY;
}
