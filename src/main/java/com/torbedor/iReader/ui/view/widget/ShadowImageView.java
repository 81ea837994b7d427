/*
 * Shows a bookshelf cover image with an inner shadow along all four edges. The constructors load
 * four shadow bitmaps and set a padding equal to the shadow width, so the image is stretched into
 * the area inside the shadow band. Each onDraw paints the image first and then lays the shadows
 * over that band. On detach, a DrawableCover is told before the view leaves the window.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DrawableCover;

/**
 * 书架中带四边内阴影的ImageView
 *
 */
public class ShadowImageView extends ImageView {
	/**
	 * 阴影
	 */
	private Bitmap shadowLeft;
	private Bitmap shadowRight;
	private Bitmap shadowTop;
	private Bitmap shadowBottom;
	/**
	 * 边界矩形
	 */
	private Rect bounds;
	/**
	 * 阴影宽度
	 */
	private int shadowWidth;

	public ShadowImageView(Context context) {
		super(context);
		loadShadows(context);
	}

	public ShadowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadShadows(context);
	}

	public ShadowImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadShadows(context);
	}

	/**
	 * 加载阴影资源
	 *
	 * @param context
	 */
	private void loadShadows(Context context) {
		// Each edge has its own drawable resource, fetched through the VolleyLoader singleton.
		shadowLeft = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_inner_shader_left);
		shadowRight = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_inner_shader_right);
		shadowTop = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_inner_shader_top);
		shadowBottom = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_inner_shader_bottom);
		bounds = new Rect();
		// The 5dp band width serves as both the padding and the thickness of each shadow strip.
		shadowWidth = Util.dipToPixel(APP.getAppContext(), 5);
        setPadding(shadowWidth, shadowWidth, shadowWidth, shadowWidth);
		// FIT_XY stretches the image to fill the padded area exactly, with no gaps next to the
		// shadows.
		setScaleType(ScaleType.FIT_XY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Shadows are drawn after the image so they lie over its edges.
		super.onDraw(canvas);
		drawShadows(canvas);
	}

	/**
	 * 绘制阴影
	 *
	 * @param canvas
	 */
	protected void drawShadows(Canvas canvas) {
		canvas.save();

		// 绘制左边阴影
		bounds.set(0, 0, shadowWidth, getHeight());
		// The left and right strips run the full height.
		canvas.drawBitmap(shadowLeft, null, bounds, null);
		// 绘制顶部阴影
		bounds.set(shadowWidth, 0, getWidth() - shadowWidth, shadowWidth);
		// The top and bottom strips fit between the side strips, so the corners are not covered
		// twice.
		canvas.drawBitmap(shadowTop, null, bounds, null);
		// 绘制右侧阴影
		bounds.set(getWidth() - shadowWidth, 0, getWidth(), getHeight());
		canvas.drawBitmap(shadowRight, null, bounds, null);

		// 绘制底部阴影
		bounds.set(shadowWidth, getHeight() - shadowWidth, getWidth() - shadowWidth, getHeight());
		canvas.drawBitmap(shadowBottom, null, bounds, null);
		canvas.restore();
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			Drawable d = getDrawable();
			// Only a DrawableCover gets the detach call; errors are printed so that
			// super.onDetachedFromWindow still runs.
			if (d instanceof DrawableCover) {
				DrawableCover bd = (DrawableCover) d;
				if (bd != null) {
					bd.detachFromWindow();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDetachedFromWindow();
	}
}
