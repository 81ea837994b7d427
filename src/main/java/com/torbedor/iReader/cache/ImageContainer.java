package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

/**
 * One caller's handle on an image request: the bitmap once loaded, the URL and keys, and the
 * listener to call. cancelRequest stops delivery to it.
 */
public class ImageContainer {
    public Bitmap mBitmap;
    public ImageListener mListener;
    /** The key the caller asked for. */
    public String mCacheKey;
    /** The key with the size limits, under which the request runs. */
    public String mTaskCacheKey;
    private final String mRequestUrl;

    public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, String taskCacheKey, ImageListener listener) {
        this.mBitmap = bitmap;
        this.mRequestUrl = requestUrl;
        this.mCacheKey = cacheKey;
        this.mTaskCacheKey = taskCacheKey;
        this.mListener = listener;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public String requestUrl() {
        return mRequestUrl;
    }

    public void cancelRequest() {
        if (mListener != null) {
            VolleyLoader.getInstance().getImageLoader().cancelRequest(this);
            mListener = null;
        }
    }
}
