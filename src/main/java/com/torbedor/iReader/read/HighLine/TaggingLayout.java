/*
 * Draws a nine-patch bubble background with a small triangle pointer above or below it, for a
 * highlight note. The caller picks the pointer's side and horizontal offset through setTriangle,
 * and setPadding and onDraw both read that side to reserve triangle-height space on it.
 */
package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.widget.LinearLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.Util;

/**
 * 划线批注背景样式
 * 
 */
public class TaggingLayout extends LinearLayout {
	private Bitmap triangleDownBitmap; // 底部三角图片
	private Bitmap triangleOnBitmap; // 顶部三角图片
	private NinePatch ninePatch;
	private Rect drawingRect;
	private int triangleOffset;
	private boolean triangleAtBottom;

	private int edgeMargin;
	private int triangleWidth;
	private int triangleHeight;

	public TaggingLayout(Context context) {
		super(context);
		initResources(context);
	}

	private void initResources(Context context) {
		// Both triangle images are loaded, but width and height are taken from the downward one
		// only, so both are sized by it.
		triangleDownBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.magnifier_triangle_down);
		triangleOnBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.magnifier_triangle_on);
		Bitmap srcBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.tagging);

		byte[] chunk = srcBitmap.getNinePatchChunk();
		drawingRect = new Rect();
		ninePatch = new NinePatch(srcBitmap, chunk, null);

		edgeMargin = Util.dipToPixel(context, 10);

		triangleWidth = triangleDownBitmap.getWidth();
		triangleHeight = triangleDownBitmap.getHeight();
	}

	/**
	 * Call before setPadding, which reads the side chosen here; leftMargin is in pixels and is
	 * clamped later in onDraw.
	 */
	public void setTriangle(int leftMargin, boolean atBottom) {
		triangleOffset = leftMargin;
		triangleAtBottom = atBottom;
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// The caller's value on the triangle side is dropped: with the triangle on top, top
		// padding becomes bottom plus triangle height, and the reverse when it sits at the bottom.
		if (!triangleAtBottom) {
			top = bottom + triangleHeight;
		} else {
			bottom = top + triangleHeight;
		}
		super.setPadding(left, top, right, bottom);
	}

	public int getTriangleWidth() {
		return triangleWidth;
	}

	public int getTriangleHeight() {
		return triangleHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		getDrawingRect(drawingRect);
		if (!triangleAtBottom) {
			drawingRect.top += triangleHeight;
		} else {
			drawingRect.bottom -= triangleHeight;
		}

		ninePatch.draw(canvas, drawingRect);

		super.onDraw(canvas);

		int width = drawingRect.width();
		// Keeps the pointer inside the bubble: width 300, edge margin 30, triangle width 40 and
		// offset 250 give 290 > 270, so the offset moves to 230; a negative offset becomes the
		// edge margin.
		if (triangleOffset + triangleDownBitmap.getWidth() > width - edgeMargin) {
			triangleOffset = width - edgeMargin - triangleDownBitmap.getWidth();
		} else if (triangleOffset < 0) {
			triangleOffset = edgeMargin;
		}

		if (triangleAtBottom) {
			// Drawn 4 px up into the bubble's bottom edge, and the top triangle 3 px down into its
			// top edge, so pointer and bubble overlap.
			canvas.drawBitmap(triangleDownBitmap, triangleOffset, drawingRect.bottom - 4, null);
		} else {
			canvas.drawBitmap(triangleOnBitmap, triangleOffset, drawingRect.top - triangleHeight + 3, null);
		}
	}

	/**
	 * Only the triangle bitmaps are recycled, not the nine-patch source; onDraw must not run
	 * afterwards.
	 */
	public void recycle() {
		if (!BitmapUtil.isRecycled(triangleDownBitmap)) {
			triangleDownBitmap.recycle();
		}
		if (!BitmapUtil.isRecycled(triangleOnBitmap)) {
			triangleOnBitmap.recycle();
		}
	}
}
