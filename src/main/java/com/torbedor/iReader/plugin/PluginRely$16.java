/*
 * Image-load listener that puts a loaded bitmap into a cover drawable; load errors are ignored.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.view.DrawableCover;

final class PluginRely$16 implements ImageListener {
    final String key;

    final DrawableCover cover;

    PluginRely$16(String key, DrawableCover cover) {
        this.key = key;
        this.cover = cover;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }

    @Override
    public void onResponse(ImageContainer container, boolean isImmediate) {
        // Applies only a bitmap that is not recycled and whose cache key equals the key captured
        // at request time, so a response for any other image is dropped.
        if(!BitmapUtil.isRecycled(container.mBitmap) && container.mCacheKey.equals(this.key)) {
            this.cover.setCover(container.mBitmap);
        }
    }
}
