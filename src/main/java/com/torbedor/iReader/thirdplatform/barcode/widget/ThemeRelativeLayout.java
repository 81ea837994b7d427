/*
 * A RelativeLayout whose background follows the current skin. The themeView attribute at index 0,
 * resolved with the given default style, gives the background id. applyTheme runs at construction
 * and again from setThemeResId. It uses the plain resource under the default skin or with a zero
 * id, and otherwise prefers the theme's drawable.
 */
package com.torbedor.iReader.thirdplatform.barcode.widget;

import res.AppAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

public class ThemeRelativeLayout extends RelativeLayout {
	private int themeResId;

	public ThemeRelativeLayout(Context context) {
		this(context, null);
	}

	public ThemeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}

	public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}

	private void initAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				AppAttrs.styleable.themeView, defStyle, 0);
		themeResId = a.getResourceId(0, 0);
		applyTheme();
		a.recycle();
	}

	public void setThemeResId(int resId) {
		themeResId = resId;
		applyTheme();
	}

	public void applyTheme() {
		try {
			if (APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance()
					.getGeneralConfig().mReaderSkin)
					|| themeResId == 0) {// default
				// Clears any earlier themed drawable first so it cannot remain when the resource
				// id gives none.
				setBackgroundDrawable(null);
				setBackgroundResource(themeResId);
			} else {// theme
				Drawable drawable = APP.mITheme.theme(themeResId);
				if (drawable != null)
					setBackgroundDrawable(drawable);
				else
					setBackgroundResource(themeResId);// not theme
			}
		} catch (Exception e) {
			// Errors are only logged with the id, and the current background is kept.
			LOG.E("LOG", "theme RelativeLayout error:" + themeResId);
		}
	}
}
