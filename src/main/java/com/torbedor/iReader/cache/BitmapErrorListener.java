/*
 * Forwards a network error to ImageLoader.onDownloadError under the sized cache key captured when
 * the request was created.
 */
package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.base.Response;

class BitmapErrorListener implements Response.ErrorListener {
    final ImageLoader imageLoader;
    final String cacheKey;

    BitmapErrorListener(ImageLoader imageLoader, String cacheKey) {
        this.imageLoader = imageLoader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        this.imageLoader.onDownloadError(cacheKey, error);
    }
}
