/*
 * Runnable that requests an image through the shared VolleyLoader under the given cache key,
 * decoding as ARGB_8888, with ImageLoadTaskListener receiving the result; running it only starts
 * the request.
 */
package com.torbedor.iReader.globalDialog;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.VolleyLoader;

class ImageLoadTask implements Runnable {

    final GlobalDialogMgr mgr;
    final String url, cacheKey;

    ImageLoadTask(GlobalDialogMgr mgr, String url, String cacheKey) {
        this.mgr = mgr;
        this.url = url;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        VolleyLoader.getInstance().get(url, cacheKey,new ImageLoadTaskListener(this), Bitmap.Config.ARGB_8888);
    }
}
