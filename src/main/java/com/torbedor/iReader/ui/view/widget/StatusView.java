package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;

import statusbar.StatusBarHelper;

/**
 * View that draws a status bar cover in legacy mode
 */

public class StatusView extends View implements OnThemeChangedListener {

	private Paint paint;
	
	/**
	 * This constructor is used for views created in code; it sets up the paint like the others.
	 */
	public StatusView(Context context) {
		super(context);
		initPaint();
	}
	
	public StatusView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setColor(StatusBarHelper.getStatusBarCoverColor());
	}

	@Override
	public void onThemeChanged(boolean isDarkMode) {
		// Rereads the cover colour on theme changes so the drawn cover follows the current mode.
		paint.setColor(StatusBarHelper.getStatusBarCoverColor());
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The cover rect is painted after children are drawn, and only in legacy mode; otherwise
		// nothing is added.
		if(StatusBarHelper.isLegacyMode()){
			canvas.drawRect(0, 0, getRight(), getMeasuredHeight(), paint);
		}
	}

}
