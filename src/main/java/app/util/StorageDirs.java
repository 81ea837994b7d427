/*
 * Resolves and caches app-specific directories on external storage. init must be called with a
 * Context before the getters, which return null until then or when a cached directory no longer
 * exists. Each resolver prefers the Context's own external directory and falls back to a path
 * built under the external storage root. storageState remembers whether storage was mounted, so
 * repeated checks can skip the Environment query.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageDirs {

    private static File cacheDir = null;
    private static File filesDir = null;
    /**
     * -1 means not yet checked, 0 means not mounted, and 1 means mounted.
     */
    private static int storageState = -1;

    public static boolean isStorageAvailable() {
        return isStorageAvailable(true);
    }

    // With useCache, a previously detected storage state is reused instead of querying again.
    public static boolean isStorageAvailable(boolean useCache) {
        // With caching, only -1 triggers a query, and a stored 0 returns false without checking
        // again. Storage mounted later is therefore not seen until this is called with useCache
        // false.
        if (useCache) {
            if (storageState <= 0) {
                if (storageState == -1) {
                    if (Environment.getExternalStorageState().equals("mounted")) {
                        storageState = 1;
                    } else {
                        storageState = 0;
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } else if (Environment.getExternalStorageState().equals("mounted")) {
            storageState = 1;
        } else {
            storageState = 0;
            return false;
        }
        return true;
    }

    /**
     * Returns the external storage path plus a slash, or just "/" when storage is unavailable.
     */
    private static String getStorageRoot() {
        String str = "";
        if (isStorageAvailable()) {
            str = Environment.getExternalStorageDirectory().toString();
        }
        return str + "/";
    }

    /**
     * Overwrites both cached directories; a null context sets them to null.
     */
    public static void init(Context context) {
        cacheDir = resolveCacheDir(context);
        filesDir = resolveFilesDir(context);
    }

    /**
     * Errors from getExternalCacheDir are ignored, and a null result falls back to
     * Android/data/<package>/cache under the storage root. mkdirs runs when the directory is
     * missing, but its result is not checked, so the returned File may not exist.
     */
    private static File resolveCacheDir(Context context) {
        File file = null;
        if (context == null) {
            return null;
        }
        try {
            file = context.getExternalCacheDir();
        } catch (Throwable e) {
        }
        File cacheRoot = file == null ? new File(getStorageRoot() + "Android/data/" + context.getPackageName() + "/cache/") : file;
        File cacheDir = new File(cacheRoot, "");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Uses the Downloads subdirectory of the app's external files directory, with a path fallback
     * under the storage root. Unlike the cache resolver, a Throwable from getExternalFilesDir
     * leaves file null, so the method returns null.
     */
    private static File resolveFilesDir(Context context) {
        if (context == null) {
            return null;
        }
        File file = null;
        try {
            file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (file == null) {
                file = new File(getStorageRoot() + "Android/data/" + context.getPackageName() + "/files/Download/");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (file == null) {
            return null;
        }
        File filesDir = new File(file, "");
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        return filesDir;
    }

    /**
     * Path of history.db inside the files directory; the file itself need not exist.
     */
    public static String getHistoryDbPath() {
        if (filesDir == null || !filesDir.exists()) {
            return null;
        }
        return new File(filesDir, "history.db").getAbsolutePath();
    }

    public static String getFilesDirPath() {
        if (filesDir == null || !filesDir.exists()) {
            return null;
        }
        return filesDir.getAbsolutePath();
    }

    /**
     * Returns the absolute files directory path, or null before init or when the directory is
     * gone.
     */
    public static String ensureFilesDirPath() {
        if(filesDir == null || !filesDir.exists()){
            return null;
        }
        File file = new File(filesDir,"");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static File getFilesDir() {
        if (filesDir == null || !filesDir.exists()) {
            return null;
        }
        File file = new File(filesDir,"");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Returns null before init or when the cached directory no longer exists.
     */
    public static File getCacheDir() {
        if(cacheDir != null && cacheDir.exists()) {
            File file = new File(cacheDir, "");
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }
        return null;
    }

    /**
     * Names the file with the digest of str plus "_info" inside the cache directory. When
     * getCacheDir returns null, File(null, name) treats the name as a relative path.
     */
    public static File getInfoFile(String str) {
        String info = HashUtils.digestString(str) + "_info";
        return new File(getCacheDir(), info);
    }
}
