/*
 * Reports the image load for one cache key to a plugin loader listener, attaching the captured
 * arguments to both success and failure.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

final class PluginRely$5 implements ImageListener {
    final String key;
    final PluginRely.IPluginVolleyLoaderListener listener;
    final Object[] args;

    PluginRely$5(String key, PluginRely.IPluginVolleyLoaderListener listener, Object[] args) {
        this.key = key;
        this.listener = listener;
        this.args = args;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        // An error carrying a different cache key belongs to another request and is ignored.
        if(error != null && error.mCacheKey.equals(this.key)) {
            this.listener.onFail(this.args);
        }
    }

    @Override
    public void onResponse(ImageContainer container, boolean isImmediate) {
        // Success needs a non-null, unrecycled bitmap with a matching key. A recycled bitmap
        // produces neither success nor failure.
        if(container.mBitmap != null && !container.mBitmap.isRecycled() && container.mCacheKey.equals(this.key)) {
            this.listener.onSuccess(container.mBitmap, this.args);
        }
    }
}
