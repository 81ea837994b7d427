/*
 * Merges simultaneous string or JSON requests for the same key into one network call. The first
 * caller's request is queued with response caching turned off and gets an immediate
 * onResponse(null, true); later callers are appended to the same list. When the keyed listeners
 * report completion, the list is removed and each waiting listener receives the result, or null on
 * error.
 */
package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.base.Request;
import com.torbedor.iReader.cache.base.RequestQueue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

class InFlightRequests {
    private final HashMap<String, LinkedList<PendingRequest>> pendingRequests = new HashMap<>();
    private RequestQueue requestQueue;

    public InFlightRequests(RequestQueue queue) {
        this.requestQueue = queue;
    }

    /**
     * The list is keyed by request.getUrl() while the listeners report under cacheKey, so delivery
     * finds it only when the request's URL equals cacheKey.
     */
    protected void requestString(String cacheKey, ValueListener listener) {
        Request r = new StringRequest(cacheKey, new KeyedStringListener(this, cacheKey),
                new KeyedErrorListener(this, cacheKey));

        this.enqueue(r, listener);
    }

    protected void requestJson(String cacheKey, ValueListener listener) {
        JsonObjectRequest r = new JsonObjectRequest(cacheKey, null,
                new KeyedJsonListener(this, cacheKey), new KeyedJsonErrorListener(this, cacheKey));
        this.enqueue(r, listener);
    }

    // Only the first request for a key goes to the queue; later ones wait in the list.
    private void enqueue(Request<?> request, ValueListener listener) {
        String cacheKey = request.getUrl();
        LinkedList<PendingRequest> requests = this.pendingRequests.get(cacheKey);
        PendingRequest req = new PendingRequest(request, listener);
        if (requests != null) {
            // The joining caller's Request object is kept only so cancelRequest can call cancel on
            // it.
            requests.add(req);
        } else {
            listener.onResponse(null, true);

            if (requests == null) {
                requests = new LinkedList<>();
            }

            requests.add(req);
            request.setShouldCache(false);
            this.requestQueue.add(request);
            this.pendingRequests.put(cacheKey, requests);
        }

    }

    /**
     * Each waiting entry cancels the request it was created with, and only the first of those was
     * queued; the list stays in the map.
     */
    protected void cancelRequest(String cacheKey) {
        LinkedList<PendingRequest> requests = this.pendingRequests.get(cacheKey);
        if (requests != null && !requests.isEmpty()) {
            Iterator<PendingRequest> iterator = requests.iterator();

            while (iterator.hasNext()) {
                PendingRequest rl = iterator.next();
                rl.cancel();
            }
        }

    }

    void deliverResponse(String cacheKey, Object result) {
        // Removing before notifying lets a listener ask for the same key again and start a fresh
        // request instead of joining a finished one.
        LinkedList<PendingRequest> requests = this.pendingRequests.remove(cacheKey);
        if (requests != null && !requests.isEmpty()) {
            for (PendingRequest pendingRequest : requests) {
                pendingRequest.result = result;
                notifyListener(pendingRequest);
            }
        }
        this.pendingRequests.remove(cacheKey);
    }

    void deliverError(String cacheKey, ErrorVolley error) {
        LinkedList<PendingRequest> requests = this.pendingRequests.remove(cacheKey);
        if (requests != null && !requests.isEmpty()) {
            for (PendingRequest pendingRequest : requests) {
                // The error is kept on the entry, but listeners see it only as a null result.
                pendingRequest.result = null;
                pendingRequest.error = error;
                notifyListener(pendingRequest);
            }
        }
        this.pendingRequests.remove(cacheKey);
    }

    private void notifyListener(PendingRequest pendingRequest) {
        if (pendingRequest != null && pendingRequest.listener != null) {
            // isImmediate false marks the final answer, unlike the true sent at enqueue time.
            if (pendingRequest.error != null) {
                pendingRequest.listener.onResponse(null, false);
            } else {
                pendingRequest.listener.onResponse(pendingRequest.result, false);
            }
        }
    }

    private class PendingRequest {
        private Object result;
        private ErrorVolley error;
        private ValueListener listener;
        private Request<?> request;

        private PendingRequest(Request<?> request2, ValueListener listener2) {

            this.request = request2;
            this.listener = listener2;
        }

        private void cancel() {
            this.request.cancel();
        }
    }
}
