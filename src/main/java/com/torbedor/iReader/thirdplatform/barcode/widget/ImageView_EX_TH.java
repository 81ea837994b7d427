/*
 * An ImageView whose image and background can come from the current skin. The constructors read
 * the themeView attributes at index 0 for the background and index 1 for the image, then apply
 * both through the overridden setters. Those setters remember the id and use the theme's drawable
 * when a non-default skin supplies one, otherwise the plain resource. refreshTheme re-applies the
 * stored ids after the skin changes.
 */
package com.torbedor.iReader.thirdplatform.barcode.widget;

import res.AppAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class ImageView_EX_TH extends ImageView {

	/**
	 * Stored so refreshTheme can redraw with the same resource; 0 means none has been set.
	 */
	private int imageResId;
	private int backgroundResId;

	public ImageView_EX_TH(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public ImageView_EX_TH(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public ImageView_EX_TH(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, AppAttrs.styleable.themeView);
		// index 0: background, index 1: image
		if (a.hasValue(0))
			backgroundResId = a.getResourceId(0, 0);
		if (a.hasValue(1))
			imageResId = a.getResourceId(1, 0);

		setImageResource(imageResId);
		setBackgroundResource(backgroundResId);
	}

	@Override
	public void setImageResource(int resId) {
		// A zero id is ignored, so neither the stored id nor the displayed image changes.
		if (resId != 0) {
			imageResId = resId;
			boolean applied = false;
			try {// theme
				if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance()
						.getGeneralConfig().mReaderSkin)) {
					Drawable drawable = APP.mITheme.theme(resId);
					if (drawable != null) {
						applied = true;
						super.setImageDrawable(drawable);
					}
				}
			} catch (Exception e) {
			}
			if (!applied)// default
				super.setImageResource(resId);
		}
	}

	@Override
	public void setBackgroundResource(int resId) {
		// Same pattern as setImageResource: zero is ignored, and the theme drawable wins only
		// under a non-default skin.
		if (resId != 0) {
			backgroundResId = resId;
			boolean applied = false;
			try {// theme
				if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance()
						.getGeneralConfig().mReaderSkin)) {
					Drawable drawable = APP.mITheme.theme(resId);
					if (drawable != null) {
						applied = true;
						super.setBackgroundDrawable(drawable);
					}
				}
			} catch (Exception e) {
			}
			if (!applied)// default
				super.setBackgroundResource(resId);
		}
	}

	public void refreshTheme() {
		// Background is re-applied before the image, the reverse of the order used during
		// construction.
		setBackgroundResource(backgroundResId);
		setImageResource(imageResId);
	}


}
