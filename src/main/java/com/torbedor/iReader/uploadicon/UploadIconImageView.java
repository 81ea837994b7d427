package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * The photo under the crop frame: shown at the scale it is given, centred on a point, moved with
 * one finger, zoomed with two or with a double tap, and slid back when it is let go with the crop
 * frame not covered. getCropBitmap cuts out what lies under the frame.
 */
public class UploadIconImageView extends ImageView {
	/** While set, one-finger moves are ignored (just after a second finger left). */
	volatile boolean delaying;
	boolean animationDone;
	boolean pendingZoom;
	boolean zoomed;
	/** Zoom over the scale that just covers the frame. */
	float scale = 1.0f;
	int scaledWidth;
	int scaledHeight;
	AnimListener animListener;

	private static final float DOUBLE_TAP_SCALE = 2.0f;
	private static final long DOUBLE_TAP_MS = 300;
	private final Matrix matrix = new Matrix();
	private Rect cropRect;
	private float initScale = 1.0f;
	private float lastX;
	private float lastY;
	private float lastSpan;
	private long lastDownTime;
	private boolean moved;

	/** Told when an animation of this view has ended. */
	public interface AnimListener {
		void onAnimationComplete();

		void onRestoreComplete();
	}

	/** One animation of the view; AnimationEndListener finishes it by its type. */
	class AnimationTask {
		static final int TYPE_ZOOM = 2;
		static final int TYPE_RESTORE = 3;
		final UploadIconImageView outer = UploadIconImageView.this;
		final int animationType;

		AnimationTask(int animationType) {
			this.animationType = animationType;
		}

		void start(Animation animation) {
			animationDone = false;
			animation.setAnimationListener(new AnimationEndListener(this));
			startAnimation(animation);
		}
	}

	public UploadIconImageView(Context context) {
		this(context, null);
	}

	public UploadIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setInitScale(float scale) {
		initScale = scale;
		this.scale = 1.0f;
		zoomed = false;
		matrix.reset();
		matrix.postScale(scale, scale);
		scaledWidth = getImageWidth();
		scaledHeight = getImageHeight();
		setImageMatrix(matrix);
	}

	public void setCropRect(Rect rect) {
		cropRect = rect;
	}

	public void setCenter(float x, float y) {
		RectF bounds = getImageBounds();
		if (bounds != null) {
			matrix.postTranslate(x - bounds.centerX(), y - bounds.centerY());
			setImageMatrix(matrix);
		}
	}

	/** Width of the photo at the scale that covers the frame. */
	int getImageWidth() {
		Drawable drawable = getDrawable();
		return drawable == null ? 0 : (int) (drawable.getIntrinsicWidth() * initScale);
	}

	int getImageHeight() {
		Drawable drawable = getDrawable();
		return drawable == null ? 0 : (int) (drawable.getIntrinsicHeight() * initScale);
	}

	/**
	 * Applies the current zoom around the photo's centre and keeps the frame covered; with restore
	 * the photo slides into place instead of jumping.
	 */
	void refresh(boolean restore) {
		RectF before = getImageBounds();
		if (before == null) {
			return;
		}
		matrix.reset();
		matrix.postScale(initScale * scale, initScale * scale);
		RectF after = getImageBounds();
		matrix.postTranslate(before.centerX() - after.centerX(), before.centerY() - after.centerY());
		coverFrame(restore);
	}

	/**
	 * The part of the photo inside the crop frame (the whole photo without a frame), or null
	 * without a photo.
	 */
	public Bitmap getCropBitmap() {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
			return null;
		}
		Bitmap source = ((BitmapDrawable) drawable).getBitmap();
		if (cropRect == null) {
			return source;
		}
		Matrix inverse = new Matrix();
		if (!matrix.invert(inverse)) {
			return null;
		}
		RectF area = new RectF(cropRect);
		inverse.mapRect(area);
		int left = Math.max(0, (int) area.left);
		int top = Math.max(0, (int) area.top);
		int right = Math.min(source.getWidth(), (int) area.right);
		int bottom = Math.min(source.getHeight(), (int) area.bottom);
		if (right <= left || bottom <= top) {
			return null;
		}
		return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
	}

	private RectF getImageBounds() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(bounds);
		return bounds;
	}

	/** Pulls the photo back so it covers the crop frame, sliding it there when animate is set. */
	private void coverFrame(boolean animate) {
		RectF bounds = getImageBounds();
		if (bounds == null) {
			return;
		}
		float dx = 0;
		float dy = 0;
		if (cropRect != null) {
			if (bounds.left > cropRect.left) {
				dx = cropRect.left - bounds.left;
			} else if (bounds.right < cropRect.right) {
				dx = cropRect.right - bounds.right;
			}
			if (bounds.top > cropRect.top) {
				dy = cropRect.top - bounds.top;
			} else if (bounds.bottom < cropRect.bottom) {
				dy = cropRect.bottom - bounds.bottom;
			}
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
		if (animate && (dx != 0 || dy != 0)) {
			TranslateAnimation slide = new TranslateAnimation(-dx, 0, -dy, 0);
			slide.setDuration(200);
			new AnimationTask(AnimationTask.TYPE_RESTORE).start(slide);
		}
	}

	private void toggleZoom(float x, float y) {
		if (zoomed) {
			zoomed = false;
			pendingZoom = false;
			scale = 1.0f;
			refresh(true);
		} else {
			pendingZoom = true;
			scale = DOUBLE_TAP_SCALE;
			ScaleAnimation grow = new ScaleAnimation(1, DOUBLE_TAP_SCALE, 1, DOUBLE_TAP_SCALE, x, y);
			grow.setDuration(200);
			new AnimationTask(AnimationTask.TYPE_ZOOM).start(grow);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (event.getEventTime() - lastDownTime < DOUBLE_TAP_MS) {
					toggleZoom(event.getX(), event.getY());
				}
				lastDownTime = event.getEventTime();
				lastX = event.getX();
				lastY = event.getY();
				moved = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				lastSpan = span(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() >= 2) {
					float span = span(event);
					if (lastSpan > 0) {
						// Never smaller than the scale that just covers the frame.
						float factor = Math.max(span / lastSpan, 1.0f / scale);
						scale *= factor;
						matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					}
					lastSpan = span;
					moved = true;
				} else if (!delaying) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					lastX = event.getX();
					lastY = event.getY();
					moved = true;
				}
				setImageMatrix(matrix);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger left on the screen would jump the photo; moves wait a moment.
				delaying = true;
				postDelayed(new ResetFlagRunnable(this), 300);
				lastSpan = 0;
				int remaining = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(remaining);
				lastY = event.getY(remaining);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (moved) {
					zoomed = scale > 1.0f;
					scaledWidth = (int) (getImageWidth() * scale);
					scaledHeight = (int) (getImageHeight() * scale);
					coverFrame(true);
				}
				break;
			default:
				break;
		}
		return true;
	}

	private static float span(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
