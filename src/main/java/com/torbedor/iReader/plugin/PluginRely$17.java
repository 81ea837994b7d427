/*
 * Image-load listener that sets a cover drawable's bitmap with an animation on the given view;
 * load errors are ignored.
 */
package com.torbedor.iReader.plugin;

import android.view.View;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.view.DrawableCover;

final class PluginRely$17 implements ImageListener {
    final DrawableCover cover;
    final View view;

    PluginRely$17(DrawableCover cover, View view) {
        this.cover = cover;
        this.view = view;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }

    @Override
    public void onResponse(ImageContainer container, boolean isImmediate) {
        // Compares against the cover's path as read when the response arrives, not a captured key.
        // If the cover was pointed elsewhere in the meantime, the stale bitmap is skipped.
        if(!BitmapUtil.isRecycled(container.mBitmap) && container.mCacheKey.equals(this.cover.mCoverPath)) {
            this.cover.setCoverAnim(container.mBitmap, this.view);
        }
    }
}
