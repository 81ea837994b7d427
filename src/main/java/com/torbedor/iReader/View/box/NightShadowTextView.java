/*
 * Darkens the text view in night mode by filling it with 60%-opaque black after the normal text
 * drawing.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.iReader.read.Config.ConfigMgr;

public class NightShadowTextView extends TextView {

	private int shadeColor;

	public NightShadowTextView(Context context) {
		super(context);
		initShadeColor();
	}

	public NightShadowTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initShadeColor();
	}

	public NightShadowTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initShadeColor();
	}

	private void initShadeColor() {
		shadeColor = Color.argb(Math.round(255 * 0.6F), 0, 0, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
			// drawColor fills the whole current clip, so the shade also covers the background and
			// compound drawables drawn before it.
			canvas.drawColor(shadeColor);
		}
	}
}
