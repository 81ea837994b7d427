package com.torbedor.iReader.tools;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * An image listener that runs itself with the result: mImg is the bitmap (null while loading or
 * after an error) and mIsDef tells that it is the immediate answer of a load still running.
 */
public abstract class IDefaultLoadRunnable implements ImageListener, Runnable {
    protected Bitmap mImg;
    protected boolean mIsDef;

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        mImg = response.getBitmap();
        mIsDef = isImmediate;
        run();
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        mImg = null;
        mIsDef = false;
        run();
    }
}
