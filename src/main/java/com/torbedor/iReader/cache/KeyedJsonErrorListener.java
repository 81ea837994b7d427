/*
 * Reports a JSON request's failure to InFlightRequests under its captured key, so all callers
 * waiting on that key get a null result.
 */
package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.base.Response;

class KeyedJsonErrorListener implements Response.ErrorListener {
    final String cacheKey;
    final InFlightRequests collapser;

    KeyedJsonErrorListener(InFlightRequests inFlightRequests, String cacheKey) {
        this.collapser = inFlightRequests;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        this.collapser.deliverError(this.cacheKey, error);
    }
}
