package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * Receives the result of an image request: onResponse with the container (a null bitmap while the
 * load is still running), or onErrorResponse when it failed.
 */
public interface ImageListener {
    void onResponse(ImageContainer response, boolean isImmediate);

    void onErrorResponse(ErrorVolley error);
}
