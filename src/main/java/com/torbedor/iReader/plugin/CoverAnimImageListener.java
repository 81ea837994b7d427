/*
 * Receives the result of an image load and starts the cover's animation on the given view, but
 * only when the bitmap is not recycled and still belongs to the cover's current path. Load errors
 * are ignored.
 */
package com.torbedor.iReader.plugin;

import android.view.View;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.view.DrawableCover;

class CoverAnimImageListener implements ImageListener{
    final PluginPlatform platform;
    final DrawableCover cover;
    final View view;

	CoverAnimImageListener(PluginPlatform platform, DrawableCover cover, View view) {
        this.platform = platform;
		this.cover = cover;
		this.view = view;
	}

	@Override
	public void onResponse(ImageContainer container, boolean arg1) {
		if(!BitmapUtil.isRecycled(container.mBitmap))
		{
			// Drops a response whose cache key no longer equals the cover's path, so an image for
			// an earlier path never replaces the current one.
			if(container.mCacheKey.equals(cover.mCoverPath))
				cover.setCoverAnim(container.mBitmap, view);
		}
	}

	@Override
	public void onErrorResponse(ErrorVolley arg0) {
		
	}
}
