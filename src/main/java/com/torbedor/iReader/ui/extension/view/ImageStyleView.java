/*
 * A reading-style swatch that draws a circle, rounded rectangle or pill shape. The shape is either
 * filled with a color or used as a mask for a bitmap. When selected, a state drawable chosen by
 * setType is drawn on top. onLayout sizes the bounds, radius and overlay from the measured size.
 * onDraw picks the bitmap or plain path, then the overlay. setType should run before drawing,
 * because it supplies overlayDrawable and the type's corner radius.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.Util;

/**
 * 阅读样式选项视图，包括选中的样式
 */
public class ImageStyleView extends View
{
	/**
	 * These shape types drive drawShape, drawBitmap and the choice of overlay in setType.
	 */
	public static final int TYPE_CIRCLE = 1;
	public static final int TYPE_RENTANGE = 2;
	public static final int TYPE_OVAL = 3;

	private boolean selected = false;
	private boolean useBitmap = false;

	private Paint fillPaint;
	private int strokeWidth;
	private int cornerRadius;
	private RectF bounds;

	private int radius;

	private PorterDuffXfermode xfermode;

	private Bitmap bitmap;

	private int type = TYPE_CIRCLE;

	private Drawable overlayDrawable;

	private Paint strokePaint;

	public ImageStyleView(Context context)
	{
		super(context);
		initPaints();
	}

	public ImageStyleView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		initPaints();
	}

	public ImageStyleView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	private void initPaints()
	{
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		cornerRadius = Util.dipToPixel(getContext(), 5);
		bounds = new RectF();
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(getResources().getColor(
				R.color.color_common_text_accent));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokeWidth = (int) getResources().getDimension(
				R.dimen.shape_selected_stroke_width);
		strokePaint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Bounds cover the whole view and serve as the round-rect area, the bitmap destination and
		// the saveLayer area.
		bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
		if (overlayDrawable != null)
		{
			overlayDrawable.setBounds(0, 0, getMeasuredWidth(),
					getMeasuredHeight());
		}
		radius = getMeasuredWidth() / 2;
		if (type == TYPE_OVAL)
		{
			// Keeps the pill's corners within half the height. For example, 33 dp at density 2 is
			// 66 px, which a 80 px tall view clamps to 40.
			cornerRadius = Math.min(getMeasuredHeight() / 2, cornerRadius);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The bitmap path runs only when a bitmap is set and useBitmap is true; otherwise the
		// plain colored shape is drawn.
		if (useBitmap && bitmap != null)
		{
			drawBitmap(canvas, bitmap, fillPaint);
		}
		else
		{
			drawShape(canvas);
		}

		if (selected)
		{
			drawOverlay(canvas);
		}
	}

	public void setIsSelect(boolean selected)
	{
		this.selected = selected;
		invalidate();
		// setSelected updates the view's drawable state, so the overlay selector can pick its
		// selected look from getDrawableState.
		setSelected(selected);
		if (overlayDrawable != null)
		{
			overlayDrawable.setState(getDrawableState());
		}
	}

	/**
	 * Neither this nor setColor invalidates, so changes show on the next redraw.
	 */
	public void setBitmap(Bitmap bitmap, boolean useBitmap)
	{
		this.useBitmap = useBitmap;
		this.bitmap = bitmap;
	}

	public void setColor(int color)
	{
		fillPaint.setColor(color);
	}

	private void drawOverlay(Canvas canvas)
	{
		if (overlayDrawable != null)
		{
			overlayDrawable.draw(canvas);
		}
	}

	private void drawShape(Canvas canvas)
	{
		switch (type)
		{
			case TYPE_CIRCLE:
				canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius,
						fillPaint);
				break;
			case TYPE_RENTANGE:
				canvas.drawRoundRect(bounds, cornerRadius, cornerRadius,
						fillPaint);
				break;
			case TYPE_OVAL:
				canvas.drawRoundRect(bounds, cornerRadius, cornerRadius,
						fillPaint);
				break;
			default:
				break;
		}
	}

	public void drawBitmap(Canvas canvas, Bitmap bitmap, Paint paint)
	{
		// An offscreen layer gives SRC_IN only the shape's pixels to work on, not whatever the
		// canvas already holds.
		int layerId = canvas.saveLayer(bounds.left, bounds.top, bounds.right,
				bounds.bottom, null, Canvas.MATRIX_SAVE_FLAG
						| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		paint.setStyle(Paint.Style.FILL);
		switch (type)
		{
			case TYPE_CIRCLE:
				canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius,
						fillPaint);
				break;
			case TYPE_RENTANGE:
				canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
				break;
			case TYPE_OVAL:
				canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
				break;
			default:
				break;
		}
		// SRC_IN keeps the bitmap only where the shape was just painted, clipping it to that
		// shape. The xfermode is cleared afterwards because fillPaint is also used for plain shape
		// drawing.
		paint.setXfermode(xfermode);
		canvas.drawBitmap(bitmap, null, bounds, paint);
		paint.setXfermode(null);
		// Merges the masked layer back onto the canvas.
		canvas.restoreToCount(layerId);
	}

	public void setType(int type)
	{
		this.type = type;
		switch (this.type)
		{
			case TYPE_CIRCLE:
				overlayDrawable = getResources().getDrawable(
						R.drawable.shape_read_bg_item_circle);
				break;
			case TYPE_RENTANGE:
				// Rectangles use a 4 dp corner. Ovals use 33 dp, which onLayout may later clamp to
				// half the height.
				cornerRadius = Util.dipToPixel(getContext(), 4);
				overlayDrawable = getResources().getDrawable(
						R.drawable.shape_read_bg_item_rectangle);
				break;
			case TYPE_OVAL:
				cornerRadius = Util.dipToPixel(getContext(), 33);
				overlayDrawable = getResources()
						.getDrawable(R.drawable.shape_read_bg_item_oval);
				break;
		}
		setSelected(selected);
		// Syncs the new overlay with the current selected state right away.
		overlayDrawable.setState(getDrawableState());
	}

}
