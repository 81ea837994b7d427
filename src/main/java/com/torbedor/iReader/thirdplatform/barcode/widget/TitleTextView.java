/*
 * A TextView whose text color comes from the current theme. Constructors that take attributes, and
 * both applyTheme and refreshTheme, set the public title color. setThemeColor loads any other
 * color id instead. With no theme object, all three leave the color unchanged.
 */
package com.torbedor.iReader.thirdplatform.barcode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

public class TitleTextView extends TextView {
	public TitleTextView(Context context) {
		// This constructor does not apply the theme color, so such a view keeps its default color
		// until applyTheme or refreshTheme is called.
		super(context);
	}

	public TitleTextView(Context context, AttributeSet attrs) {
		// Passes -1 as the default style attribute to the three-argument constructor.
		this(context, attrs, -1);
	}

	public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTheme();
	}

	/**
	 * 换肤
	 */
	public void refreshTheme() {
		if (APP.mITheme != null) {
			super.setTextColor(APP.mITheme
					.loadColor(R.color.public_title));// default
		}
	}

	public void applyTheme() {
		if (APP.mITheme != null) {
			super.setTextColor(APP.mITheme
					.loadColor(R.color.public_title));// default
		}
	}

	public void setThemeColor(int themeColorResId) {
		if (APP.mITheme != null) {
			super.setTextColor(APP.mITheme
					.loadColor(themeColorResId));
		}
	}
}
