/*
 * Ignores every callback; ImageLoader substitutes it when requestImage gets no listener, so its
 * calls need no checks.
 */
package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;

class NoOpImageListener implements ImageListener {
    final ImageLoader loader;

    NoOpImageListener(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
    }
}
