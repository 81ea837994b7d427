package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The photo under the crop frame: shown at the scale it is given, centred on a point, and moved
 * with one finger or zoomed with two, never so far that the crop frame leaves the photo.
 */
public class UploadIconImageView extends ImageView {
	volatile boolean delaying;
	private final Matrix matrix = new Matrix();
	private Rect cropRect;
	private float initScale = 1.0f;
	private float lastX;
	private float lastY;
	private float lastSpan;

	public UploadIconImageView(Context context) {
		this(context, null);
	}

	public UploadIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setInitScale(float scale) {
		initScale = scale;
		matrix.reset();
		matrix.postScale(scale, scale);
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

	private RectF getImageBounds() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(bounds);
		return bounds;
	}

	/**
	 * Pulls the photo back so it covers the crop frame.
	 */
	private void keepFrameCovered() {
		RectF bounds = getImageBounds();
		if (bounds == null || cropRect == null) {
			return;
		}
		float dx = 0;
		float dy = 0;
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
		matrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				lastSpan = span(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() >= 2) {
					float span = span(event);
					if (lastSpan > 0) {
						float factor = span / lastSpan;
						float[] values = new float[9];
						matrix.getValues(values);
						// Never smaller than the scale that just covers the frame.
						if (values[Matrix.MSCALE_X] * factor < initScale) {
							factor = initScale / values[Matrix.MSCALE_X];
						}
						matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					}
					lastSpan = span;
				} else if (!delaying) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					lastX = event.getX();
					lastY = event.getY();
				}
				keepFrameCovered();
				setImageMatrix(matrix);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger left on the screen would jump the photo; moves wait a moment.
				delaying = true;
				postDelayed(new ResetFlagRunnable(this), 300);
				lastSpan = 0;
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
