/*
 * Serves bitmaps from an ImageCache, from assets, raw resources or files on disk, or from the
 * network through a RequestQueue. Network loads go through requestImage: a cache hit answers at
 * once, and otherwise callers asking for the same sized key share one BitmapRequest tracked in
 * pendingRequests. When that request finishes, its listener moves the entry into batchedRequests
 * and at most one BatchDeliveryRunnable is posted on the main looper, so results arriving within
 * batchDelayMs are delivered together. requestImage and isCached throw unless called on the main
 * thread, and a low-memory callback empties the cache.
 */
package com.torbedor.iReader.cache;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.base.Request;
import com.torbedor.iReader.cache.base.RequestQueue;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ImageLoader implements ComponentCallbacks {
    /**
     * In-flight requests keyed by the sized key from ImageLoaderUtil.getCacheKey. An entry leaves this
     * map when its request finishes or its last container is cancelled.
     */
    private final HashMap<String, PendingImageRequest> pendingRequests = new HashMap<>();
    /**
     * Holds finished requests waiting for delivery, keyed by sized key; BatchDeliveryRunnable
     * reads and clears it.
     */
    final HashMap<String, PendingImageRequest> batchedRequests = new HashMap<>();
    /**
     * Bound to the main looper so batched deliveries reach listeners on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while a delivery is scheduled, which prevents posting a second one.
     */
    Runnable pendingDeliveryRunnable;
    /**
     * The delay before a batch is delivered; results finishing within this window are handed out
     * in one pass.
     */
    private long batchDelayMs;
    private RequestQueue requestQueue;
    protected ImageCache imageCache;

    protected ImageLoader(RequestQueue queue, ImageCache imageCache, long batchDelayMs) {
        this.requestQueue = queue;
        this.imageCache = imageCache;
        this.batchDelayMs = batchDelayMs;
    }

    public static ImageListener createImageListener(ImageView view, int defaultImageResId, int errorImageResId) {
        return new ImageViewListener(errorImageResId, view, defaultImageResId);
    }

    protected boolean isCached(String requestUrl) {
        this.checkMainThread();
        // Uses the raw URL as the key, not the sized key that requestImage stores under.
        return !ImageLoaderUtil.isEmpty(requestUrl) && !ImageLoaderUtil.isNullOrRecycled(this.imageCache.get(requestUrl));
    }

    protected Bitmap getCachedBitmap(String url) {
        // This is the key for no size limits, the same one get uses when its cacheKey equals the
        // URL.
        String keyUrl = ImageLoaderUtil.getCacheKey(url, 0, 0);
        return ImageLoaderUtil.isEmpty(keyUrl) ? null : this.imageCache.get(keyUrl);
    }

    protected Bitmap getCachedBitmapSized(String url, int maxWidth, int maxHeight) {
        String keyUrl = ImageLoaderUtil.getCacheKey(url, maxWidth, maxHeight);
        return ImageLoaderUtil.isEmpty(keyUrl) ? null : this.imageCache.get(keyUrl);
    }

    protected Bitmap getResourceBitmap(Context context, int imageResId) {
        Bitmap bitmap = null;
        try {
            // Resource ids are cached under their decimal string, so id 42 uses the key "42".
            String cacheKey = String.valueOf(imageResId);
            bitmap = this.imageCache.get(cacheKey);
            if (ImageLoaderUtil.isNullOrRecycled(bitmap)) {
                // Decodes only when the cache has nothing usable; failures are swallowed, and an
                // out-of-memory error requests garbage collection before returning.
                bitmap = BitmapFactory.decodeResource(context.getResources(), imageResId, null);
                this.cacheBitmap(cacheKey, bitmap);
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return bitmap;
    }

    /**
     * Works like getResourceBitmap but caches under a key the caller chooses.
     */
    protected Bitmap getResourceBitmapForKey(Context context, int resId, String cacheKey) {
        Bitmap bitmap = null;
        try {
            bitmap = this.imageCache.get(cacheKey);
            if (ImageLoaderUtil.isNullOrRecycled(bitmap)) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId, null);
                this.cacheBitmap(cacheKey, bitmap);
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return bitmap;
    }

    /**
     * Works like getResourceBitmapForKey, with the parameters in a different order.
     */
    protected Bitmap getResourceBitmapByName(Context context, String cacheKey, int imageResId) {
        Bitmap bitmap = null;
        try {
            bitmap = this.imageCache.get(cacheKey);
            if (ImageLoaderUtil.isNullOrRecycled(bitmap)) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), imageResId, null);
                this.cacheBitmap(cacheKey, bitmap);
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            System.gc();
        }

        return bitmap;
    }

    /**
     * Loads at full size and caches under the raw path. "/assets/img/a.png" reads the asset
     * "img/a.png"; a "/res/raw/" path tries a classpath resource first and falls back to the asset
     * named by the rest of the path; anything else is read as a file. Failures are swallowed, and
     * cacheBitmap skips storing a null or recycled result.
     */
    protected Bitmap loadBitmapFromPath(Context context, String requestUrl) {
        Bitmap bitmap = this.imageCache.get(requestUrl);
        if (ImageLoaderUtil.isNullOrRecycled(bitmap)) {
            try {
                BitmapDecoder bitmapDecoder = new BitmapDecoder();
                if (requestUrl.startsWith("/assets/")) {
                    bitmap = bitmapDecoder.decodeStream(context.getResources().getAssets().open(requestUrl.substring("/assets/".length())), Bitmap.Config.RGB_565, 0, 0);
                } else if (requestUrl.startsWith("/res/raw/")) {
                    InputStream ip = this.getClass().getResourceAsStream(requestUrl);
                    if (ip == null) {
                        ip = context.getResources().getAssets().open(requestUrl.substring("/res/raw/".length()));
                    }

                    bitmap = bitmapDecoder.decodeStream(ip, Bitmap.Config.RGB_565, 0, 0);
                } else {
                    // loadFileBitmap also caches the result under the key built from the path and
                    // zero limits.
                    bitmap = this.loadFileBitmap(requestUrl, 0, 0);
                }
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }

            this.cacheBitmap(requestUrl, bitmap);
        }

        return bitmap;
    }

    /**
     * Sized variant of loadBitmapFromPath: the cache key includes the limits, and each decoder
     * shrinks the image to fit them.
     */
    public Bitmap loadBitmap(Context context, String requestUrl, int maxWidth, int maxHeight) {
        String resizeUrl = ImageLoaderUtil.getCacheKey(requestUrl, maxWidth, maxHeight);
        Bitmap bitmap = this.imageCache.get(resizeUrl);
        if (ImageLoaderUtil.isNullOrRecycled(bitmap)) {
            try {
                BitmapDecoder bitmapDecoder = new BitmapDecoder();
                if (requestUrl.startsWith("/assets/")) {
                    bitmap = bitmapDecoder.decodeStream(context.getResources().getAssets().open(requestUrl.substring("/assets/".length())), Bitmap.Config.RGB_565, maxWidth, maxHeight);
                } else if (requestUrl.startsWith("/res/raw/")) {
                    InputStream ip = this.getClass().getResourceAsStream(requestUrl);
                    if (ip == null) {
                        ip = context.getResources().getAssets().open(requestUrl.substring("/res/raw/".length()));
                    }

                    bitmap = bitmapDecoder.decodeStream(ip, Bitmap.Config.RGB_565, maxWidth, maxHeight);
                } else {
                    bitmap = this.loadFileBitmap(requestUrl, maxWidth, maxHeight);
                }
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
            this.cacheBitmap(resizeUrl, bitmap);
        }

        return bitmap;
    }

    /**
     * A missing file gives null, which cacheBitmap does not store, so the next call tries again.
     */
    protected Bitmap loadFileBitmap(String filePath, int maxWidth, int maxHeight) {
        String resizeUrl = ImageLoaderUtil.getCacheKey(filePath, maxWidth, maxHeight);

        Bitmap bitmap = this.imageCache.get(resizeUrl);

        if (ImageLoaderUtil.isNullOrRecycled(bitmap)) {
            if (new File(filePath).exists()) {
                BitmapDecoder bitmapDecoder = new BitmapDecoder();
                bitmap = bitmapDecoder.decodeFile(filePath, Bitmap.Config.RGB_565, maxWidth, maxHeight);
            }
            this.cacheBitmap(resizeUrl, bitmap);
        }

        return bitmap;
    }

    /**
     * Requests the image with no size limits and the RGB_565 config.
     */
    protected ImageContainer get(String requestUrl, String cacheKey, ImageListener imageListener) {
        return this.requestImageSized(requestUrl, cacheKey, imageListener, 0, 0);
    }

    protected ImageContainer requestImageSized(String requestUrl, String cacheKey, ImageListener imageListener, int maxWidth, int maxHeight) {
        return this.requestImage(requestUrl, cacheKey, imageListener, maxWidth, maxHeight, Bitmap.Config.RGB_565);
    }

    /**
     * Every caller gets an onResponse first: with the cached bitmap and isImmediate false on a
     * hit, or with an empty container and isImmediate true on a miss so a placeholder can be
     * shown. On a miss the container later receives the batched result through
     * BatchDeliveryRunnable.
     */
    protected ImageContainer requestImage(String requestUrl, String cacheKey, ImageListener imageListener, int maxWidth, int maxHeight, Bitmap.Config decodeConfig) {
        this.checkMainThread();
        String cacheKeyIn = ImageLoaderUtil.getCacheKey(cacheKey, maxWidth, maxHeight);
        Bitmap cachedBitmap = this.imageCache.get(cacheKeyIn);
        ImageContainer imageContainer;

        if (imageListener == null) {
            // A no-op listener keeps the calls below free of null checks.
            imageListener = this.defaultImageListener();
        }

        if (!ImageLoaderUtil.isNullOrRecycled(cachedBitmap)) {
            // A hit needs no later callback, so the container is built without a listener.
            imageContainer = new ImageContainer(cachedBitmap, requestUrl, cacheKey, cacheKeyIn, null);
            imageListener.onResponse(imageContainer, false);
            return imageContainer;
        } else {
            imageContainer = new ImageContainer(null, requestUrl, cacheKey, cacheKeyIn, imageListener);
            imageListener.onResponse(imageContainer, true);
            // Join a request already running for the same key instead of starting another
            PendingImageRequest pendingImageRequest = this.pendingRequests.get(cacheKeyIn);
            if (pendingImageRequest != null) {
                // A joining caller starts no new request; it is notified when the shared one
                // finishes.
                pendingImageRequest.addContainer(imageContainer);
                return imageContainer;
            } else {
                // Keyed by the sized key, which matches BitmapRequest.getTaskCacheKey(), so one URL at two sizes
                // makes two requests.
                BitmapRequest newRequest = new BitmapRequest(requestUrl, cacheKey, new BitmapResponseListener(this, cacheKeyIn), maxWidth, maxHeight, decodeConfig, new BitmapErrorListener(this, cacheKeyIn));

                // Both completion listeners carry the sized key so they can find this entry later.
                this.requestQueue.add(newRequest);
                this.pendingRequests.put(cacheKeyIn, new PendingImageRequest(newRequest, imageContainer));
                return imageContainer;
            }
        }
    }

    protected void cacheBitmap(String cacheKey, Bitmap mBitmap) {
        // Null or recycled bitmaps are ignored, so failed loads are never cached.
        if (!ImageLoaderUtil.isNullOrRecycled(mBitmap)) {
            this.imageCache.put(cacheKey, mBitmap);
        }
    }

    final void onBitmapDownloaded(String cacheKey, Bitmap response) {
        // The bitmap is cached even when no caller is still waiting.
        this.imageCache.put(cacheKey, response);
        // Nothing is delivered once the entry is gone, for example after every container was
        // cancelled.
        PendingImageRequest request = this.pendingRequests.remove(cacheKey);
        if (request != null) {
            request.bitmap = response;
            batchResponse(cacheKey, request);
        }
    }

    /**
     * Errors are not cached, so a later requestImage for the key starts a new download.
     */
    void onDownloadError(String cacheKey, ErrorVolley error) {
        PendingImageRequest request = this.pendingRequests.remove(cacheKey);

        if (request != null) {
            request.setError(error);
            batchResponse(cacheKey, request);
        }

    }

    /**
     * A still-running request loses the container, and removing its last one cancels the network
     * request and drops the entry. A finished request waiting for batch delivery also loses it,
     * and an emptied batch entry is removed so nothing is delivered for it.
     */
    protected void cancelRequest(ImageContainer container) {
        PendingImageRequest request = this.pendingRequests.get(container.mTaskCacheKey);
        if (request != null) {
            boolean canceled = request.removeContainer(container);
            if (canceled) {
                this.pendingRequests.remove(container.mTaskCacheKey);
            }
        } else {

            request = this.batchedRequests.get(container.mTaskCacheKey);
            if (request != null) {
                request.removeContainer(container);
                if (request.containers.size() == 0) {
                    this.batchedRequests.remove(container.mTaskCacheKey);
                }
            }

        }
    }

    protected void cancelAllRequests() {
        Iterator<Map.Entry<String, PendingImageRequest>> iterator = this.pendingRequests.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, PendingImageRequest> entry = iterator.next();
            PendingImageRequest request = entry.getValue();
            LinkedList<ImageContainer> requests = request == null ? null : request.containers;
            if (requests == null || requests.isEmpty()) {
                break;
            }

            Iterator<ImageContainer> containerIterator = requests.iterator();
            while (containerIterator.hasNext()) {
                ImageContainer imageContainer = containerIterator.next();
                imageContainer.cancelRequest();
            }
        }
    }

    // Finished requests are collected and delivered together after the batch delay
    private void batchResponse(String requestUrl, PendingImageRequest request) {
        // Example: with a 100 ms delay, two downloads finishing 30 ms apart are both delivered by
        // the one runnable posted for the first. A second result for the same key replaces the
        // earlier entry.
        this.batchedRequests.put(requestUrl, request);
        if (this.pendingDeliveryRunnable == null) {
            this.pendingDeliveryRunnable = new BatchDeliveryRunnable(this);
            this.mainHandler.postDelayed(this.pendingDeliveryRunnable, this.batchDelayMs);
        }
    }

    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
        // Any failure while clearing is ignored.
        try {
            if (this.imageCache != null) {
                this.imageCache.clear();
            }
        } catch (Throwable ignored) {
        }
    }

    private ImageListener defaultImageListener() {
        return new NoOpImageListener(this);
    }

    public void pauseRequests() {
        if (requestQueue != null) {
            requestQueue.pause();
        }
    }

    public void resumeRequests() {
        if (requestQueue != null) {
            requestQueue.resume();
        }
    }

    public ImageCache getImageCache() {
        return imageCache;
    }


    /**
     * Tracks one network request shared by every container asking for the same sized key, and
     * holds its bitmap or error for BatchDeliveryRunnable.
     */
    class PendingImageRequest {
        final LinkedList<ImageContainer> containers = new LinkedList<>();
        Bitmap bitmap;
        private final Request<?> request;
        private ErrorVolley error;

        public PendingImageRequest(Request<?> request, ImageContainer imageContainer) {

            this.request = request;
            this.containers.add(imageContainer);
        }

        public void setError(ErrorVolley error) {
            this.error = error;
        }

        public ErrorVolley getError() {

            return this.error;
        }

        public void addContainer(ImageContainer container) {
            this.containers.add(container);
        }

        /**
         * Removing the last container cancels the shared request. True tells the caller to
         * drop the map entry.
         */
        public boolean removeContainer(ImageContainer container) {
            this.containers.remove(container);
            if (this.containers.size() == 0) {
                this.request.cancel();
                return true;
            } else {
                return false;
            }
        }
    }

}
