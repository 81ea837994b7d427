/*
 * Receives the decoded bitmap from a network request and passes it to
 * ImageLoader.onBitmapDownloaded under the sized key fixed at creation.
 */
package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.base.Response;

class BitmapResponseListener implements Response.Listener {
    final ImageLoader imageLoader;
    final String cacheKey;

    BitmapResponseListener(ImageLoader imageLoader, String cacheKey) {
        this.imageLoader = imageLoader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResponse(Object object) {
        // A payload that is not a Bitmap throws ClassCastException here.
        this.deliverBitmap((Bitmap) object);
    }

    public void deliverBitmap(Bitmap result) {
        this.imageLoader.onBitmapDownloaded(this.cacheKey, result);
    }
}
