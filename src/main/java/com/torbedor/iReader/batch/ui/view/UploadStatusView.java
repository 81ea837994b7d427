/*
 * Draws the upload status centered in the view: a still icon for waiting, error and finished, or,
 * while running, an arrow that rises repeatedly behind a clip above a background image. setStatus
 * picks the icon and decides whether the running animation is shown. onDraw starts the repeating
 * animator on demand while running, and the update listener writes arrowOffset and invalidates on
 * every frame. statusBitmap, arrowBitmap and arrowOffset are package-visible so that listener can
 * read and write them.
 */
package com.torbedor.iReader.batch.ui.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;

public class UploadStatusView extends View {

	/**
	 * The icon drawn when not animating. While running, drawing replaces it with the pause icon,
	 * whose height places the clip and background.
	 */
	Bitmap statusBitmap;
	private Bitmap cachedWaitBitmap;
	private Bitmap cachedErrorBitmap;
	private int status;
	Bitmap arrowBitmap;
	private Bitmap backgroundBitmap;
	/**
	 * The arrow's y, written by the update listener on each frame and read during drawing.
	 */
	int arrowOffset;
	private ValueAnimator animator;
	private boolean pressed;
	private boolean animating;
	private boolean dirty;
	/**
	 * Created while fields initialize, before any constructor body runs, so initialize can
	 * register it.
	 */
	private ValueAnimator.AnimatorUpdateListener updateListener = new UploadAnimationListener(this);
	private static final int animationDuration = 1200;

	public UploadStatusView(Context context) {
		super(context);
		initialize();
	}

	public UploadStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public UploadStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * Each constructor calls this, so every instance loads the arrow and background images, builds
	 * the animator and starts in status 0 with the wait icon.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initialize() {
		arrowBitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(),
				R.drawable.upload_run_arrow);
		backgroundBitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(),
				R.drawable.upload_run_bg);
		// The animator goes from 0 to 1 over 1200 ms with deceleration and restarts from 0
		// forever, until it is cancelled.
		animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(animationDuration);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(updateListener);
		status = 0;
		statusBitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.icon_wait);
	}

	public void startAnimation() {
		if (animator != null)
			animator.start();
	}

	/**
	 * Also clears animating, so the next draw does not restart the animator.
	 */
	public void stopAnimation() {
		if (animator != null) {
			animator.cancel();
			animating = false;
		}
	}

	/**
	 * Status 1 turns on the running animation. Status 4 shows the error icon and 5 the finished
	 * icon. Any other value shows the wait icon. For example, setStatus(4) stops the animator and
	 * draws the error image centered.
	 */
	public void setStatus(int status) {
		this.status = status;
		int resId = R.drawable.icon_wait;
		animating = false;
		switch (this.status) {
			case 1:
				// running: the arrow animation is drawn instead of a status icon
				animating = true;
				break;
			case 4:
				resId = R.drawable.upload_error;
				break;
			case 5:
				resId = R.drawable.upload_finish;
				break;
		}
		// Stops the animator whenever the new status is not running, so it does not keep moving
		// the arrow behind a still icon.
		if (!animating)
			stopAnimation();
		statusBitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawStatus(canvas);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void drawStatus(Canvas canvas) {
		// While animating, drawing restarts the animator if it has stopped, which keeps status 1
		// moving without a separate start call.
		if (animating) {
			if (!animator.isRunning())
				animator.start();
			statusBitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(),
					R.drawable.icon_pause);
			canvas.save();
			// The arrow is clipped to a band from y 15 down to just above the bottom of the pause
			// icon. For example, with height 100 and an icon height of 40, the clip ends at 50 +
			// 20 - 5 = 65.
			canvas.clipRect(0, 15, getWidth(), getHeight() / 2 + statusBitmap.getHeight() / 2 - statusBitmap.getHeight() / 8);
			canvas.drawBitmap(arrowBitmap, getWidth() / 2 - arrowBitmap.getWidth() / 2, arrowOffset, null);
			canvas.restore();
			// The background is drawn after the clip is restored and bottom-aligned with the
			// icon's lower edge. With height 100, icon 40 and background 30, its top is at 50 + 20
			// - 30 = 40.
			canvas.drawBitmap(backgroundBitmap, getWidth() / 2 - backgroundBitmap.getWidth() / 2, getHeight() / 2 + statusBitmap.getHeight() / 2 - backgroundBitmap.getHeight(), null);
		} else {
			canvas.drawBitmap(statusBitmap, getWidth() / 2 - statusBitmap.getWidth() / 2, getHeight() / 2 - statusBitmap.getHeight() / 2, null);
		}
	}

	@Override
	public void setPressed(boolean pressed) {
		// Keeps the pressed flag and schedules a redraw through postInvalidate, which also works
		// from threads other than the UI thread.
		super.setPressed(pressed);
		this.pressed = pressed;
		postInvalidate();
	}

}
