package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * The error handed to VolleyImageListenerAdapter.fail.
 */
public class VolleyError extends ErrorVolley {
    public VolleyError(ErrorVolley cause) {
        super(cause);
        this.mCacheKey = cause == null ? null : cause.mCacheKey;
    }
}
