package com.torbedor.iReader.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.base.RequestQueue;

import java.io.File;

/**
 * The app's image loader: network images by URL and cache key, local files, assets and
 * resources, all through one memory cache and one request queue with a disk cache.
 */
public class VolleyLoader {
    private static final long BATCH_DELAY_MS = 100;
    private static VolleyLoader instance;

    private final ImageLoader imageLoader;
    private String skinName;

    private VolleyLoader() {
        Context context = APP.getAppContext();
        RequestQueue queue = new RequestQueue(new File(context.getCacheDir(), "volley"));
        queue.start();
        int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        imageLoader = new ImageLoader(queue, new ImageCache(maxBytes), BATCH_DELAY_MS);
        context.registerComponentCallbacks(imageLoader);
    }

    public static synchronized VolleyLoader getInstance() {
        if (instance == null) {
            instance = new VolleyLoader();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** Loads the URL's image and caches it under cacheKey; must run on the main thread. */
    public ImageContainer get(String url, String cacheKey, ImageListener listener) {
        return imageLoader.get(url, cacheKey, listener);
    }

    public ImageContainer get(String url, String cacheKey, ImageListener listener, int maxWidth, int maxHeight) {
        return imageLoader.requestImageSized(url, cacheKey, listener, maxWidth, maxHeight);
    }

    public ImageContainer get(String url, String cacheKey, ImageListener listener, Bitmap.Config config) {
        return imageLoader.requestImage(url, cacheKey, listener, 0, 0, config);
    }

    public ImageContainer get(String url, String cacheKey, ImageListener listener, int maxWidth, int maxHeight, Bitmap.Config config) {
        return imageLoader.requestImage(url, cacheKey, listener, maxWidth, maxHeight, config);
    }

    /** A local file, /assets/ or /res/raw/ path, decoded within the limits (0 for none). */
    public Bitmap get(String path, int maxWidth, int maxHeight) {
        return imageLoader.loadBitmap(APP.getAppContext(), path, maxWidth, maxHeight);
    }

    public Bitmap get(Context context, String path) {
        return imageLoader.loadBitmapFromPath(context, path);
    }

    public Bitmap get(Context context, int resId) {
        return imageLoader.getResourceBitmap(context, resId);
    }

    public Bitmap get(Context context, int resId, String cacheKey) {
        return imageLoader.getResourceBitmapForKey(context, resId, cacheKey);
    }

    public Bitmap getCachedBitmap(String cacheKey) {
        return imageLoader.getCachedBitmap(cacheKey);
    }

    public Bitmap getCachedBitmap(String cacheKey, int maxWidth, int maxHeight) {
        return imageLoader.getCachedBitmapSized(cacheKey, maxWidth, maxHeight);
    }

    public boolean isCached(String cacheKey) {
        return imageLoader.isCached(cacheKey);
    }

    public void addCache(String cacheKey, Bitmap bitmap) {
        imageLoader.cacheBitmap(cacheKey, bitmap);
    }

    public void pauseLoadBitmap() {
        imageLoader.pauseRequests();
    }

    public void resumeLoadBitmap() {
        imageLoader.resumeRequests();
    }

    /** Resource bitmaps are cached by id, so a new skin empties the memory cache. */
    public void switchSkinName(String name) {
        if (name != null && !name.equals(skinName)) {
            if (skinName != null) {
                imageLoader.getImageCache().clear();
            }
            skinName = name;
        }
    }
}
