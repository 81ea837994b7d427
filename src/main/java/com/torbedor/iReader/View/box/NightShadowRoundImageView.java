/*
 * Draws a 153-alpha black disc centred on the image whenever ConfigMgr reports night mode.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.read.Config.ConfigMgr;

public class NightShadowRoundImageView extends ImageView {

	private Paint paint;

	public NightShadowRoundImageView(Context context) {
		super(context);
		initPaint();
	}

	public NightShadowRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	public NightShadowRoundImageView(Context context, AttributeSet attrs) {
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
		if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
			// The radius comes from the width alone, by integer division: a 101-pixel-wide view
			// gets radius 50 around centre 50.5, and in a non-square view the disc ignores the
			// height.
			canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F, getWidth() / 2, paint);
		}
	}

}
