/*
 * Runs on the main looper after ImageLoader's batch delay and hands each finished request in
 * batchedRequests to every container waiting on it. A success copies the shared bitmap into the
 * container and calls onResponse with isImmediate false, and a failure calls onErrorResponse.
 * Afterwards it empties the batch and clears the loader's scheduled-runnable marker.
 */
package com.torbedor.iReader.cache;

import com.torbedor.iReader.tools.StringUtil;

import java.util.Iterator;

class BatchDeliveryRunnable implements Runnable {
    final ImageLoader loader;

    BatchDeliveryRunnable(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        Iterator<ImageLoader.PendingImageRequest> requestIterator = this.loader.batchedRequests.values().iterator();

        while (requestIterator.hasNext()) {
            ImageLoader.PendingImageRequest pendingRequest = requestIterator.next();
            Iterator<ImageContainer> containerIterator = pendingRequest.containers.iterator();

            while (containerIterator.hasNext()) {
                ImageContainer container = containerIterator.next();
                if (container.mListener != null) {
                    if (pendingRequest.getError() == null) {
                        container.mBitmap = pendingRequest.bitmap;
                        container.mListener.onResponse(container, false);
                    } else {
                        // All containers of a request share one error object, so its key is
                        // rewritten just before each listener call.
                        pendingRequest.getError().mCacheKey = StringUtil.sanitize(container.mCacheKey);
                        container.mListener.onErrorResponse(pendingRequest.getError());
                    }
                }
            }
        }

        this.loader.batchedRequests.clear();
        // Resetting this lets the next batchResponse post a fresh delivery.
        this.loader.pendingDeliveryRunnable = null;
    }
}
