/*
 * Holds the current user's avatar frame info for the whole process. requestFrameInfo fetches it
 * over HTTP and FrameInfoHttpListener passes a successful payload to saveFrameInfo. saveFrameInfo
 * parses the payload into memory and caches the raw JSON under the per-account key, after which
 * requestListener is notified. One ReentrantLock serializes every read, write and reset of
 * frameInfo.
 */
package com.torbedor.iReader.uploadicon;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.net.CacheHttpChannel;

import java.util.concurrent.locks.ReentrantLock;

public class AvatarFrameManager {
    private static AvatarFrameManager sInstance;
    private AvatarFrameInfo frameInfo = new AvatarFrameInfo();
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Package-visible so FrameInfoHttpListener can notify it after a successful save.
     */
    MineRely.IRequestListener requestListener;

    private AvatarFrameManager() {
    }

    public static AvatarFrameManager getInstance() {
        // Creation is checked again under the class lock, so concurrent first calls build only one
        // instance.
        if (sInstance == null) {
            synchronized (AvatarFrameManager.class) {
                if (sInstance == null) {
                    sInstance = new AvatarFrameManager();
                }
            }
        }
        return sInstance;
    }

    public AvatarFrameInfo getFrameInfo() {
        this.lock.lock();
        try {
            // Each read reloads from the cache, so a new save, or an account switch that changes
            // the key, is picked up.
            String string = SPHelperTemp.getInstance().getString(AvatarFrameInfoUtil.buildCacheKey(), "");
            // If the cache entry is empty or missing, the in-memory value from the last save or
            // reset is returned.
            if (!TextUtils.isEmpty(string)) {
                this.frameInfo = AvatarFrameInfoUtil.parseFrameInfo(string);
            }
            return this.frameInfo;
        } finally {
            this.lock.unlock();
        }
    }

    public void requestFrameInfo() {
        CacheHttpChannel cacheHttpChannel = new CacheHttpChannel();
        cacheHttpChannel.setOnHttpEventListener(new FrameInfoHttpListener(this));
        cacheHttpChannel.getUrlString(URL.appendURLParam(URL.URL_AVATAR_FRAME));
    }

    public void saveFrameInfo(String str) {
        this.lock.lock();
        try {
            this.frameInfo = AvatarFrameInfoUtil.parseFrameInfo(str);
            SPHelperTemp.getInstance().setString(AvatarFrameInfoUtil.buildCacheKey(), str);
        } finally {
            this.lock.unlock();
        }
    }

    public void clearFrameInfo() {
        this.lock.lock();
        try {
            // Resets only the in-memory object; the cached JSON stays, so the next getFrameInfo
            // reloads it if it is present.
            this.frameInfo.reset();
        } finally {
            this.lock.unlock();
        }
    }

    public void setRequestListener(MineRely.IRequestListener iRequestListener) {
        this.requestListener = iRequestListener;
    }
}
