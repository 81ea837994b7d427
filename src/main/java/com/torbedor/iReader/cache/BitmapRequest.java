/*
 * Fetches an image with a low-priority GET and decodes the response bytes into a bitmap sized by
 * the requested limits. A null decode or an out-of-memory failure is reported as a parse error.
 * Its task key is the same sized key ImageLoader uses for its pending map, and a successful bitmap
 * goes straight to the success listener.
 */
package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.base.ErrorParse;
import com.torbedor.iReader.cache.base.NetworkResponse;
import com.torbedor.iReader.cache.base.Request;
import com.torbedor.iReader.cache.base.Response;
import com.torbedor.iReader.cache.base.RetryPolicy;
import com.torbedor.iReader.cache.base.VolleyLog;

class BitmapRequest extends Request<Bitmap> {
    private static final int MAX_RETRIES = 2;
    private static final int TIMEOUT_MS = 1000;
    private static final float BACKOFF_MULTIPLIER = 2.0F;
    // Decoding is serialized to limit memory use
    private static final Object DECODE_LOCK = new Object();
    private final Response.Listener<Bitmap> successListener;
    private final Bitmap.Config decodeConfig;
    private final int desiredWidth;
    private final int desiredHeight;
    private final String cacheKey;

    public BitmapRequest(String url, String cacheKey, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(METHOD_GET, url, errorListener);
        this.setRetryPolicy(new RetryPolicy(TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULTIPLIER));
        this.successListener = listener;
        this.decodeConfig = decodeConfig;
        this.desiredWidth = maxWidth;
        this.desiredHeight = maxHeight;
        this.cacheKey = cacheKey;
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.LOW;
    }

    @Override
    public String getCacheKey() {
        // Returns the unsized key, unlike getTaskCacheKey.
        return this.cacheKey;
    }

    @Override
    public String getTaskCacheKey() {
        // Combines the key with the width and height limits, so the same URL at different sizes
        // counts as different tasks.
        return ImageLoaderUtil.getCacheKey(this.getCacheKey(), this.desiredWidth, this.desiredHeight);
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // The lock is static, so at most one response is decoded at a time across all image
        // requests.
        synchronized (DECODE_LOCK) {
            try {
                return this.decodeResponse(response);
            } catch (OutOfMemoryError e) {
                // A memory failure is logged with the payload size and turned into an error
                // response instead of propagating.
                VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, this.getUrl());
                return Response.error(new ErrorParse(e));
            }
        }
    }

    private Response<Bitmap> decodeResponse(NetworkResponse response) {
        byte[] data = response.data;
        BitmapDecoder bitmapDecoder = new BitmapDecoder();

        Bitmap bitmap = bitmapDecoder.decodeByteArray(data, this.decodeConfig, this.desiredWidth, this.desiredHeight);

        // A success carries cache metadata parsed from the response headers.
        return bitmap == null ? Response.error(new ErrorParse(response)) : Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        this.successListener.onResponse(response);
    }
}
