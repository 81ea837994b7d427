/*
 * Fills its bounds with a round rectangle in the background colour, then strokes an optional frame
 * in the frame colour. A frame on all four sides follows the corner radii with arcs, while any
 * partial set of sides is drawn as straight full-length lines with square ends. Each setter stores
 * its value and calls invalidateSelf so the next draw uses it.
 */
package com.torbedor.iReader.ui.general;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public class RoundRectDrawable extends ShapeDrawable {
	
	/**
	 * One bit flag per side, combined in frameFlags; FRAME_ALL is 0x0F.
	 */
	private final static int NO_FRAME = 0x00;
	private final static int FRAME_LEFT = 0x01 << 3;
	private final static int FRAME_TOP = 0x01 << 2;
	private final static int FRAME_RIGHT = 0x01 << 1;
	private final static int FRAME_BOTTOM = 0x01;
	private final static int FRAME_ALL = FRAME_LEFT | FRAME_TOP | FRAME_RIGHT | FRAME_BOTTOM;
	
	/**
	 * Shared by the fill and the frame, so draw resets colour and style before each use.
	 */
	private Paint paint;
	private float radiusX = 0;
	private float radiusY = 0;
	private int frameFlags = FRAME_ALL;
	private int frameColor = Color.rgb(223, 223, 223);
	private int backgroundColor = Color.BLACK;
	
	public RoundRectDrawable(float radiusX, float radiusY, int backgroundColor) {
		super(new RectShape());
		this.paint = new Paint();
		this.radiusX = radiusX;
		this.radiusY = radiusY;
		this.backgroundColor = backgroundColor;
		this.paint.setAntiAlias(true);
		// A stroke width of 0 gives hairline strokes, one pixel wide regardless of canvas scaling.
		this.paint.setStrokeWidth(0f);
	}
	
	public RoundRectDrawable(int backgroundColor) {
		this(0, 0, backgroundColor);
	}

	public void setHasFrame(boolean hasFrame) {
		this.frameFlags = (hasFrame ? FRAME_ALL : NO_FRAME);
		invalidateSelf();
	}
	
	public void setHasFrame(boolean hasLeft, boolean hasTop, boolean hasRight, boolean hasBottom) {
		this.frameFlags = NO_FRAME;
		if (hasLeft)
			this.frameFlags |= FRAME_LEFT;
		if (hasTop)
			this.frameFlags |= FRAME_TOP;
		if (hasRight)
			this.frameFlags |= FRAME_RIGHT;
		if (hasBottom)
			this.frameFlags |= FRAME_BOTTOM;
		invalidateSelf();
	}
	
	public void setFrameColor(int color) {
		this.frameColor = color;
		invalidateSelf();
	}
	
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		invalidateSelf();
	}
	
	@Override
	public void draw(Canvas canvas) {
		paint.setColor(backgroundColor);
		paint.setStyle(Paint.Style.FILL);
		RectF rectF = new RectF();
		rectF.set(getBounds());
	    canvas.drawRoundRect(rectF, radiusX, radiusY, paint);
		if (frameFlags != NO_FRAME) {
			paint.setColor(this.frameColor);
			paint.setStyle(Paint.Style.STROKE);
			Rect b = new Rect();
			b.set(getBounds());
			// Only the exact four-side combination takes the rounded path; for example left, top
			// and right together go to the straight-line branch even when radii are set.
			if (frameFlags == FRAME_ALL) {
				if (radiusX == 0f && radiusY == 0f) {
					canvas.drawLine(b.left, b.top, b.left, b.bottom, paint);
					canvas.drawLine(b.left, b.top, b.right, b.top, paint);
					// Rect right and bottom are exclusive, so the right and bottom lines sit one
					// pixel inside, at right - 1 and bottom - 1.
					canvas.drawLine(b.right - 1, b.top, b.right - 1, b.bottom, paint);
					canvas.drawLine(b.left, b.bottom - 1, b.right, b.bottom - 1, paint);
				} else {
					// Each corner arc's oval is twice the radius; with radiusX 8 and left 0 the
					// top-left oval spans x 0 to 16. Angles start at three o'clock and run
					// clockwise, so 180 with sweep 90 is the top-left corner, 270 top-right, 0
					// bottom-right and 90 bottom-left.
					float rx2 = radiusX * 2;
					float ry2 = radiusY * 2;
					RectF rect = new RectF();
					canvas.drawLine(b.left, b.top + radiusY, b.left, b.bottom - radiusY, paint);
					rect.set(b.left, b.top, b.left + rx2, b.top + ry2);
					canvas.drawArc(rect, 180, 90, false, paint);
					canvas.drawLine(b.left + radiusX, b.top, b.right - radiusX, b.top, paint);
					rect.set(b.right - rx2, b.top, b.right, b.top + ry2);
					canvas.drawArc(rect, 270, 90, false, paint);
					canvas.drawLine(b.right - 1, b.top + radiusY, b.right - 1, b.bottom - radiusY, paint);
					rect.set(b.right - rx2, b.bottom - ry2, b.right, b.bottom);
					canvas.drawArc(rect, 0, 90, false, paint);
					canvas.drawLine(b.left + radiusX, b.bottom - 1, b.right - radiusX, b.bottom - 1, paint);
					rect.set(b.left, b.bottom - ry2, b.left + rx2, b.bottom);
					canvas.drawArc(rect, 90, 90, false, paint);
				}
			} else {
				if ((frameFlags & FRAME_LEFT) == FRAME_LEFT) {
					canvas.drawLine(b.left, b.top, b.left, b.bottom, paint);
				}
				if ((frameFlags & FRAME_TOP) == FRAME_TOP) {
					canvas.drawLine(b.left, b.top, b.right, b.top, paint);
				}
				if ((frameFlags & FRAME_RIGHT) == FRAME_RIGHT) {
					canvas.drawLine(b.right - 1, b.top, b.right - 1, b.bottom, paint);
				}
				if ((frameFlags & FRAME_BOTTOM) == FRAME_BOTTOM) {
					canvas.drawLine(b.left, b.bottom - 1, b.right, b.bottom - 1, paint);
				}
			}
		}

	}

	@Override
	public Drawable mutate() {
		// The copy keeps only the radii and background colour; frame flags and frame colour return
		// to their defaults.
		return new RoundRectDrawable(radiusX, radiusY, backgroundColor);
	}

	@Override
	public int getOpacity() {
		return 0xFF;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}
	
}
