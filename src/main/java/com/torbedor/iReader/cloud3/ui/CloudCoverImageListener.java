/*
 * Receives cover loads that CloudBookAdapter.bindHolder starts when no usable cached bitmap
 * exists, and applies the result to the row's DrawableCover with an animation.
 */
package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.view.DrawableCover;

class CloudCoverImageListener implements ImageListener {
	final CloudBookAdapter adapter;
	final CloudBaseAdapter.ViewHolder holder;
	final DrawableCover cover;

	CloudCoverImageListener(CloudBookAdapter adapter, CloudBaseAdapter.ViewHolder holder, DrawableCover cover) {
		this.adapter = adapter;
		this.holder = holder;
		this.cover = cover;
	}

	@Override
	public void onResponse(ImageContainer response, boolean isImmediate) {
		// The bitmap is used only when it is not recycled and its cache key still equals
		// holder.extra; a row rebound to a different book since the request ignores the stale
		// image.
		if (!BitmapUtil.isRecycled(response.mBitmap) && response.mCacheKey.equals(holder.extra)) {
			cover.setCoverAnim(response.mBitmap, holder.cover);
			cover.invalidateSelf();
		}
	}

	/**
	 * Errors are ignored, so the cover stays in the state that resetAnim left it in.
	 */
	@Override
	public void onErrorResponse(ErrorVolley error) {

	}
}
