/*
 * Reports a string request's failure to InFlightRequests under the key captured at creation, so
 * every caller waiting on that key is told.
 */
package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.base.Response;

class KeyedErrorListener implements Response.ErrorListener {
    final String cacheKey;
    final InFlightRequests collapser;

    KeyedErrorListener(InFlightRequests inFlightRequests, String cacheKey) {
        this.collapser = inFlightRequests;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        this.collapser.deliverError(this.cacheKey, error);
    }
}
