/*
 * Passes a JSON response to InFlightRequests under the key captured at creation; the cast throws
 * ClassCastException for any other payload type.
 */
package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.Response;

import org.json.JSONObject;

class KeyedJsonListener implements Response.Listener {
    final String cacheKey;
    final InFlightRequests collapser;

    KeyedJsonListener(InFlightRequests inFlightRequests, String cacheKey) {
        this.collapser = inFlightRequests;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResponse(Object object) {
        this.deliverJson((JSONObject) object);
    }

    public void deliverJson(JSONObject result) {
        this.collapser.deliverResponse(this.cacheKey, result);
    }
}
