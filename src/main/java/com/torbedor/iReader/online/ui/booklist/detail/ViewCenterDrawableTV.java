/*
 * TextView that moves its canvas before the normal draw, so that a left compound drawable and its
 * text are centred as one block across the width, and a top drawable and its text are centred as
 * one block down the height.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class ViewCenterDrawableTV extends TextView {


	public ViewCenterDrawableTV(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	public ViewCenterDrawableTV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public ViewCenterDrawableTV(Context context) {
		super(context);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		if (null != drawables) {
			Drawable drawableLeft = drawables[0];
			if (null != drawableLeft) {
				float textWidth = getPaint().measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = drawableLeft.getIntrinsicWidth();
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				// Example: view 300 px wide, text 100, icon 24, padding 8 gives a block of 132 and
				// a shift of (300 - 132) / 2 = 84.
				canvas.translate((getWidth() - bodyWidth) / 2, 0);
			}
		}
		if (null != drawables) {
			Drawable drawableTop = drawables[1];
			if (null != drawableTop) {
				// The text size is used as the height of the text line when the top drawable and
				// text are centred vertically.
				float textWidth = getTextSize();
				int drawablePadding = getCompoundDrawablePadding();
				int drawableHeight = drawableTop.getIntrinsicHeight();
				float bodyHeight = textWidth + drawableHeight + drawablePadding;
				canvas.translate(0, (getHeight() - bodyHeight) / 2);
			}
		}
		super.onDraw(canvas);
	}
}
