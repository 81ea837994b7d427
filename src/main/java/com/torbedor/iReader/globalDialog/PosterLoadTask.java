/*
 * Runnable that requests a poster image through the shared VolleyLoader under the given cache key,
 * decoding as ARGB_8888, with PosterLoadTaskListener receiving the result.
 */
package com.torbedor.iReader.globalDialog;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.VolleyLoader;

class PosterLoadTask implements Runnable {

    final GlobalDialogMgr mgr;
    final String url, cacheKey;

    PosterLoadTask(GlobalDialogMgr mgr, String url, String cacheKey) {
        this.mgr = mgr;
        this.url = url;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        VolleyLoader.getInstance().get(url, cacheKey,new PosterLoadTaskListener(this), Bitmap.Config.ARGB_8888);
    }
}
