/*
 * Lays a 60%-black shade over its children. Normally it follows the night setting in ConfigMgr;
 * while a fade runs it is scaled by the alpha field, which dispatchDraw reads on every frame.
 * animateNightMode starts a 200 ms ValueAnimator whose listeners are given this view.
 * setBlockInvalidate can hold back child redraw requests and schedules a redraw when the block is
 * lifted.
 */
package com.torbedor.iReader.View.box;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.torbedor.iReader.View.box.listener.NightModeListener;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.fragment.base.NightAwareFragment;

public class NightShadowFrameLayout extends FrameLayout implements NightModeListener, NightAwareFragment {

	private boolean blockInvalidate;
	private Paint paint;
	private boolean shadowEnabled;
	float alpha;
	boolean showing;
	boolean animating;
	int animationCount;

	public NightShadowFrameLayout(Context context) {
		super(context);
		showing = true;
		animating = false;
		blockInvalidate = false;
		initShadow();
	}

	public NightShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		showing = true;
		animating = false;
		blockInvalidate = false;
		initShadow();
	}

	public NightShadowFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		showing = true;
		animating = false;
		blockInvalidate = false;
		initShadow();
	}
	
	/**
	 * 外部设置是否使用Shadow
	 * @param use
	 */
	/** Redraws the shade for the given mode at once, without the fade of animateNightMode. */
	public void setNightMode(boolean night) {
		animating = false;
		showing = night;
		invalidate();
	}

	public void setShadowEnabled(boolean use) {
		shadowEnabled = use;
	}

	private void initShadow() {
		shadowEnabled = true;
		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// Full strength is 255 × 0.6 = 153 alpha on black; dispatchDraw rebuilds the colour on
		// each frame.
		paint.setColor(Color.argb(Math.round(255 * 0.6f), 0, 0, 0));
		alpha = 1f;
		showing = true;
		animating = false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shade is drawn after the children so it covers them; nothing is drawn when
		// shadowEnabled is false, or when no fade runs and night is off.
		if (shadowEnabled && (animating || ConfigMgr.getInstance().getGeneralConfig().mEnableNight)) {
			// While animating, alpha scales the 153 maximum, so alpha 0.5 gives round(76.5) = 77;
			// otherwise the factor is 1 in night mode.
			paint.setColor(Color.argb(
					Math.round((animating ? alpha : (ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? 1f : 0f)) * 255f * 0.6f), 0, 0, 0));
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}
	}

	@Override
	public void animateNightMode(boolean night) {
		// Each call takes the next number from animationCount and hands it to the end listener.
		int animationid = ++animationCount;
		animating = true;
		showing = night;
		clearAnimation();
		ValueAnimator va = ValueAnimator.ofFloat(0, 1);
		va.setDuration(200);
		va.addListener(new FadeEndListener(this, animationid));
		va.addUpdateListener(new FadeUpdateListener(this));
		va.start();
	}

	@Override
	public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
		// Returning null ends a child's invalidate walk here, so while blocked no dirty region
		// reaches the parent.
		return blockInvalidate ? null : super.invalidateChildInParent(location, dirty);
	}

	@Override
	public void setBlockInvalidate(boolean blockInvalidate) {
		this.blockInvalidate = blockInvalidate;
		if (!blockInvalidate) {
			// Once unblocked, the first child and this layout redraw on the next animation frame,
			// catching up on redraws held back while blocked.
			if (getChildCount() > 0) {
				ViewCompat.postInvalidateOnAnimation(getChildAt(0));
			}
			ViewCompat.postInvalidateOnAnimation(this);
		}

	}
}
