package com.torbedor.iReader.plugin;

import android.view.View;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.view.DrawableCover;

class CoverImageListener2 implements ImageListener{
    final PluginPlatform ___app;
    final DrawableCover ___cover;
    final View ___view;

	CoverImageListener2(PluginPlatform __paramapp, DrawableCover __paramcover, View _view) {
        ___app = __paramapp;
		___cover = __paramcover;
		___view = _view;
	}

	@Override
	public void onResponse(ImageContainer container, boolean arg1) {
		// A recycled bitmap cannot be drawn, so the response is dropped.
		if(!BitmapUtil.isRecycled(container.mBitmap))
		{
			// Only draw if the cover still points at this key; a late response for an earlier path
			// must not overwrite a cover that has since been rebound.
			if(container.mCacheKey.equals(___cover.mCoverPath))
				___cover.setCoverAnim(container.mBitmap, ___view);
		}
	}

	@Override
	public void onErrorResponse(ErrorVolley arg0) {
		
	}
}
