/*
 * Paints a 153-alpha black rectangle over the whole image whenever ConfigMgr reports night mode,
 * checking again on each draw.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.read.Config.ConfigMgr;

public class NightShadowImageView extends ImageView {
	
	private Paint paint;
	
	public NightShadowImageView(Context context) {
		super(context);
		initPaint();
	}
	

	public NightShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	public NightShadowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(Math.round(255 * 0.6F), 0, 0, 0));
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// View.draw calls dispatchDraw after onDraw, so the rectangle lands on top of the image;
		// nothing here redraws when the setting changes.
		if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}
	}

}
