/*
 * An ImageView whose image and background can come from a skin package. Both resource ids are read
 * from layout attributes and remembered. Whenever the current skin is not the default one, each
 * setter first asks APP.mITheme for a themed drawable and uses it when available. Otherwise, or on
 * any exception, it falls back to the plain resource. setTheme reapplies both stored ids after a
 * skin switch.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import res.AppAttrs.PointStyleable;

/**
 * 背景处理类，换肤专用
 * 
 */
public class ImageView_EX_TH extends ImageView {
	private int backgroundResId;
	private int imageResId;

	public ImageView_EX_TH(Context context) {
		super(context);
		readAttributes(context, null);
	}

	public ImageView_EX_TH(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public ImageView_EX_TH(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a;
		try {
			a = context.obtainStyledAttributes(attrs,
					res.AppAttrs.styleable.themeView);
			// Index 0 of themeView is the background and index 1 is the image. A missing value
			// leaves the id at 0, and both setters ignore 0.
			if(a.hasValue(0)){
				backgroundResId = a.getResourceId(0, 0);
			}
			if(a.hasValue(1)){
				imageResId = a.getResourceId(1, 0);
			}
			a.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}

		setImageResource(imageResId);
		setBackgroundResource(backgroundResId);
	}
	@Override
	public void setImageResource(int resid) {
		// An id of 0 is ignored and clears nothing. A nonzero id is stored first, so setTheme can
		// reapply it later.
		if(resid != 0){
			imageResId = resid;
			try
			{	// 非默认皮肤时优先使用皮肤包中的资源
				if(!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)){
					Drawable drawable = APP.mITheme.theme(resid);
					if(drawable != null)
					{
						super.setImageDrawable(drawable);
						return;
					}		
				}

			}
			catch(Exception e)
			{

			}
			super.setImageResource(resid);
		}

	}

	@Override
	public void setBackgroundResource(int resid) {
		// Follows the same skin-first, resource-fallback rule as setImageResource, but for the
		// background.
		if(resid != 0){
			backgroundResId = resid;
			try
			{	// 非默认皮肤时优先使用皮肤包中的资源
				if(!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)){
					Drawable drawable = APP.mITheme.theme(resid);
					if(drawable != null)
					{
						super.setBackgroundDrawable(drawable);
						return;
					}		
				}

			}
			catch(Exception e)
			{

			}
			super.setBackgroundResource(resid);
		}
	}
	public void setTheme(){
		// Both stored ids are run back through the skin-aware setters, so the current skin is
		// applied again.
		setBackgroundResource(backgroundResId);
		setImageResource(imageResId);
	}

}
