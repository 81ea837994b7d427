/*
 * Maps a stream URL to a per-URL cache entry under shared storage or the app's private directory,
 * and bounds how many entries exist with two Android LruCache instances keyed by absolute path.
 * init() must run before the other methods: it stores the Config, builds both caches and registers
 * existing entries oldest first, so when more exist than the limit the least recently modified are
 * evicted and deleted. get() picks the location from the cache mode, and a put that overflows a
 * cache deletes the evicted entry from disk. The private cache holds one entry, so each new
 * private URL evicts the previous one.
 */
package com.torbedor.aac.net;

import android.util.LruCache;

import app.log.DebugLog;

import com.torbedor.aac.FileUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Map;

public class AacCache {
    /**
     * Modes for get(): shared storage only, shared storage when writable else private, or private
     * only; any other value acts like CACHE_PRIVATE_ONLY.
     */
    public static final int CACHE_SDCARD_ONLY = 0;
    public static final int CACHE_SDCARD_THEN_PRIVATE = 1;
    public static final int CACHE_PRIVATE_ONLY = 2;
    /**
     * Both caches count entries, since LruCache sizes each entry as 1 unless sizeOf is overridden;
     * the shared one holds mCacheSize entries.
     */
    private LruCache<String, File> mLruCache;
    private LruCache<String, File> mPrivateLruCache;
    private Config mConfig;
    private static AacCache sInstance;

    /**
     * Prefix marking keys built with a null token.
     */
    private static final String NO_TOEKN = "NON_";
    /**
     * Lazily creates the single instance, locking only while it is still null.
     */
    public static AacCache instance() {
        if (sInstance == null) {
            synchronized (AacCache.class) {
                if (sInstance == null) {
                    sInstance = new AacCache();
                }
            }
        }
        return sInstance;
    }

    public void init(Config config) {
        mConfig = config;
        mLruCache = new LruCache<String, File>(mConfig.mCacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, String key, File oldValue, File newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                DebugLog.info("Chw", "entryRemoved\t" + oldValue.getAbsolutePath() + "\t" + evicted);
                if (evicted && oldValue != null && oldValue.exists()) {
                    FileUtil.deleteFile(oldValue);
                }
            }
        };
        File[] files = new File(mConfig.mCacheDir).listFiles();
        // Oldest-modified first, so puts leave the newest as most recently used.
        binarySort(files);
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                mLruCache.put(files[i].getAbsolutePath(), files[i]);
            }
        }

        // Capacity 1: registering a second private entry evicts and deletes the first.
        mPrivateLruCache = new LruCache<String, File>(1) {
            @Override
            protected void entryRemoved(boolean evicted, String key, File oldValue, File newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                DebugLog.info("Chw", "entryRemoved\t" + oldValue.getAbsolutePath() + "\t" + evicted);
                if (evicted && oldValue != null && oldValue.exists()) {
                    FileUtil.deleteFile(oldValue);
                }
            }
        };
        files = new File(mConfig.mPrivateCacheDir).listFiles();
        binarySort(files);
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                mPrivateLruCache.put(files[i].getAbsolutePath(), files[i]);
                DebugLog.info("Chw", files[i].lastModified() + "\t" + files[i].getAbsolutePath());
            }
        }
    }

    /**
     * Paths not tracked in the private cache are ignored.
     */
    public void removePrivate(String absolutePath) {
        File file = mPrivateLruCache.remove(absolutePath);
        if (file != null && file.exists()) {
            FileUtil.deleteFile(file);
        }
    }

    /**
     * Returns the File tracked for the URL in the chosen cache, registering a new one on first
     * use; it may not exist on disk yet.
     */
    public File get(String url, byte[] token) {
        File file = null;
        switch (mConfig.mCacheMode) {
            case CACHE_SDCARD_ONLY:
                file = getCacheFile(url2Path(url, token), mLruCache);
                break;
            case CACHE_SDCARD_THEN_PRIVATE:
                // checkFile creates the shared-storage directory and a tmp file there as a probe;
                // if that fails the private cache is used.
                if (checkFile(url2Path(url, token))) {
                    file = getCacheFile(url2Path(url, token), mLruCache);
                } else {
                    file = getCacheFile(url2PrivatePath(url, token), mPrivateLruCache);
                }
                break;
            default:
                file = getCacheFile(url2PrivatePath(url, token), mPrivateLruCache);
                break;
        }
        return file;
    }

    public void remove(String url, byte[] token) {
        // Clears the URL from both caches regardless of mode.
        FileUtil.deleteFile(mPrivateLruCache.remove(url2PrivatePath(url, token)));
        FileUtil.deleteFile(mLruCache.remove(url2Path(url, token)));
    }

    public void clearNoToken() {
        clearNoToken(mLruCache);
        clearNoToken(mPrivateLruCache);
    }

    /**
     * Deletes every entry whose key lacks NON_, i.e. those built with a non-null token. The
     * snapshot is a copy, so it.remove only edits the copy; cache.remove updates the LRU and, not
     * being an eviction, deletes nothing again.
     */
    public void clearNoToken(LruCache cache) {
        Map<String, File> caches = cache.snapshot();
        Iterator<String> it = caches.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (!key.contains(NO_TOEKN)) {
                FileUtil.deleteFile(caches.get(key));
                it.remove();
                cache.remove(key);
            }
        }
    }

    public void clear() {
        FileUtil.deleteDirectory(new File(mConfig.mCacheDir));
        FileUtil.deleteDirectory(new File(mConfig.mPrivateCacheDir));
    }

    /**
     * Directory plus optional NON_ prefix plus the decimal hashCode of the URL, e.g. a null token
     * and hash -12345 give .../voiceCache/NON_-12345; URLs with equal hashes share an entry.
     */
    private String url2Path(String url, byte[] token) {
        String noToken = token == null ? NO_TOEKN : "";
        return new File(mConfig.mCacheDir, noToken + String.valueOf(url.hashCode())).getAbsolutePath();
    }

    private String url2PrivatePath(String url, byte[] token) {
        String noToken = token == null ? NO_TOEKN : "";
        return new File(mConfig.mPrivateCacheDir, noToken + String.valueOf(url.hashCode())).getAbsolutePath();
    }

    public static class Config {
        private String mCacheDir;
        private String mPrivateCacheDir;
        private int mCacheSize = 5;
        private int mCacheMode;

        private Config() {
        }

        public static class Builder {
            private String mCacheDir = "/mnt/sdcard/VoiceBook/";
            private String mPackageName = "com.example.voicebook";
            private int mCacheSize = 5;
            private int mCacheMode = CACHE_SDCARD_THEN_PRIVATE;

            public Builder setPackageName(String packageName) {
                mPackageName = packageName;
                return this;
            }

            public Builder setCacheDir(String cacheDir) {
                mCacheDir = cacheDir;
                return this;
            }

            public Builder setCacheSize(int cacheSize) {
                mCacheSize = cacheSize;
                return this;
            }

            public Builder setCacheMode(int cacheMode) {
                mCacheMode = cacheMode;
                return this;
            }

            /**
             * Appends /voiceCache/ to the shared directory and derives the private one from the
             * package name under /data/data/.
             */
            public Config build() {
                Config config = new Config();
                config.mCacheDir = mCacheDir + "/voiceCache/";
                config.mPrivateCacheDir = "/data/data/" + mPackageName + "/voiceCache/";
                config.mCacheSize = mCacheSize;
                config.mCacheMode = mCacheMode;
                return config;
            }
        }
    }

    /**
     * Binary insertion sort by ascending lastModified; equal times go after existing ones, so
     * order is stable. E.g. times [5,3,4] become [3,5,4], then [3,4,5].
     */
    private static void binarySort(File[] files) {
        if (files == null || files.length <= 1)
            return;

        for (int i = 1, N = files.length; i < N; i++) {
            File key = files[i];
            int start = 0;
            int end = i;

            while (start < end) {
                int mid = (start + end) >>> 1;
                if (key.lastModified() < files[mid].lastModified()) {
                    end = mid;
                } else {
                    start = mid + 1;
                }
            }


            // Shifts the n entries in [start, i) right by one; cases 2 and 1 are unrolled, case 2
            // falling through to case 1.
            int n = i - start;
            switch (n) {
                case 2:
                    files[start + 2] = files[start + 1];
                case 1:
                    files[start + 1] = files[start];
                    break;
                default:
                    System.arraycopy(files, start, files, start + 1, n);
            }
            files[start] = key;
        }
    }

    /**
     * Probes writability by creating the directory and a tmp file in it and opening that
     * read-write; any exception yields false.
     */
    private boolean checkFile(String absolutePath) {
        boolean result = false;
        File tmp = new File(absolutePath + File.separator + "tmp");
        try {
            tmp.getParentFile().mkdirs();
            if (!tmp.exists())
                tmp.createNewFile();
            RandomAccessFile file = new RandomAccessFile(tmp, "rws");
            result = file != null;
            DebugLog.info("Chw", "checkFile " + absolutePath + " " + result);
            file.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A miss registers a new File object without touching the disk; that put can evict, and so
     * delete, the least recently used entry.
     */
    private File getCacheFile(String path, LruCache<String, File> lruCache) {
        File file = lruCache.get(path);
        if (file == null) {
            file = new File(path);
            lruCache.put(path, file);
        }
        return file;
    }
}
