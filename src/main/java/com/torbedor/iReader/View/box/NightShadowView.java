/*
 * A plain view that paints a 153-alpha black rectangle over itself in night mode and can fade its
 * own alpha in or out.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.read.Config.ConfigMgr;

public class NightShadowView extends View {
	
	private Paint paint;

	public NightShadowView(Context context) {
		super(context);
		initPaint();
	}
	

	public NightShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	public NightShadowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(Math.round(255 * 0.6F), 0, 0, 0));
	}
	
	/** Fades the shade in when night comes, out when day comes. */
	public void startNightAnimation(boolean toNight) {
		// Cancelling first stops an earlier fade from driving alpha after the new start value is
		// set.
		animate().cancel();
		setAlpha(toNight ? 0f : 1f);
		invalidate();
		// The fade changes the view's alpha, not the paint; onDraw still draws nothing unless
		// night is on at draw time.
		animate().alpha(toNight ? 1f : 0f).setDuration(300).start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}
	}

}
