/*
 * Overlays a 153-alpha black rectangle on its children when both the per-view nightEnabled flag,
 * which starts true, and the ConfigMgr night setting are on.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;

public class NightShadowRelativeLayout extends ThemeRelativeLayout {

	private Paint paint;
	private boolean nightEnabled;

	public NightShadowRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	public NightShadowRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public NightShadowRelativeLayout(Context context) {
		super(context);
		initPaint();
	}

	private void initPaint() {
		nightEnabled = true;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(Math.round(255 * 0.6F), 0, 0, 0));

	}
	
	public void setNightEnabled(boolean b) {
		nightEnabled = b;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Any Throwable from drawing the children is printed and swallowed, so the shade is still
		// drawn and the error does not escape this frame.
		try {
			super.dispatchDraw(canvas);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// setNightEnabled(false) keeps this view unshaded whatever the global setting says.
		if (nightEnabled && ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}
	}
}
