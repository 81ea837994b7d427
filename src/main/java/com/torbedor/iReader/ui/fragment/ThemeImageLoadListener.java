/*
 * Receives a theme preview image for one adapter slot, identified by position and the cache key
 * requested. Errors are ignored, so the slot keeps its current drawable.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.drawable.BitmapDrawable;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class ThemeImageLoadListener implements ImageListener {
	final ThemeDetailFragment fragment;
	final int position;
	final String cacheKey;

	ThemeImageLoadListener(ThemeDetailFragment fragment, String cacheKey, int position) {
		this.fragment = fragment;
		this.cacheKey = cacheKey;
		this.position = position;
	}

	@Override
	public void onResponse(ImageContainer response, boolean isImmediate) {
		// Invalid bitmaps are dropped and leave the previous drawable in place.
		if (BitmapUtil.isInvalid(response.mBitmap)) {
			return;
		}
		// A response with another cache key belongs to a different request, so it must not
		// overwrite this slot.
		if (response.mCacheKey.equals(cacheKey)) {
			// 最新的网络图片加载回来
			fragment.drawables.set(position, new BitmapDrawable(response.getBitmap()));
			// The adapter is redrawn so the new drawable appears.
			fragment.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onErrorResponse(ErrorVolley error) {

	}
}
