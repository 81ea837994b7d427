/*
 * Passes a string response to InFlightRequests under the captured key, which fans it out to every
 * caller waiting on that key.
 */
package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.Response;

class KeyedStringListener implements Response.Listener {
    final String cacheKey;
    final InFlightRequests collapser;

    KeyedStringListener(InFlightRequests inFlightRequests, String cacheKey) {
        this.collapser = inFlightRequests;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResponse(Object object) {
        this.deliverString((String) object);
    }

    public void deliverString(String result) {
        this.collapser.deliverResponse(this.cacheKey, result);
    }
}
