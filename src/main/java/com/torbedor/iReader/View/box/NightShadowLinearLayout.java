/*
 * Draws a night shade over its children, with rounded corners if setCornerRadius was called; the
 * shade appears only while ConfigMgr reports night mode.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;

public class NightShadowLinearLayout extends ThemeLinearLayout {
	private Paint paint;
	/**
	 * Adds anti-aliasing and bitmap filtering to whatever is drawn on the canvas after the filter
	 * is installed.
	 */
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private RectF bounds;
	private float radiusX;
	private float radiusY;

	public NightShadowLinearLayout(Context context) {
		super(context);
		initPaint();
	}

	public NightShadowLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public NightShadowLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setColor(Color.argb(Math.round(255 * 0.6F), 0, 0, 0));
		bounds = new RectF();
	}
	
	/**
	 * 画布是圆角的
	 * */
	public void setCornerRadius(float x, float y){
		// Radii are in pixels; leaving both at the default of zero keeps the plain rectangle in
		// dispatchDraw.
		radiusX = x;
		radiusY = y;
		if(paint != null){
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Installed after the children are drawn, so it smooths the shade's rounded edges.
		canvas.setDrawFilter(drawFilter);
		if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
			bounds.set(0, 0, getWidth(), getHeight());
			// Only an exact 0,0 pair takes the square path; a single non-zero radius still goes
			// through drawRoundRect.
			if(radiusX == 0 && radiusY == 0)
				canvas.drawRect(bounds, paint);
			else
				canvas.drawRoundRect(bounds, radiusX, radiusY, paint);
		}
	}
}
