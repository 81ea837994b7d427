package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * An ImageListener whose callbacks are success and fail; both do nothing unless overridden.
 */
public class VolleyImageListenerAdapter implements ImageListener {

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        success(response, isImmediate);
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        fail(new VolleyError(error));
    }

    public void success(ImageContainer container, boolean isImmediate) {
    }

    public void fail(VolleyError error) {
    }
}
