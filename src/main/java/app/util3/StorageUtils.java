/*
 * Tracks whether external storage is mounted, caching the answer in storageState (-1 unknown, 0
 * not mounted, 1 mounted), and creates the app's cache and download directories in init. Each
 * directory comes from the Context, or is built under the storage root when the Context gives
 * null; getInfoFile places per-path files in the cache directory.
 */
package app.util3;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    private static int storageState = -1;

    public static boolean isStorageAvailable() {
        return checkStorageMounted(true);
    }

    public static boolean checkStorageMounted(boolean skipCheckFirst) {
        boolean isMounted = false;

        if (skipCheckFirst) {
            // On the cached path a stored 0 returns false without querying again, so storage
            // mounted later is only seen after a call to checkStorageMounted(false).
            if (storageState <= 0) {
                if (storageState == -1) {
                    String state = Environment.getExternalStorageState();
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        isMounted = true;
                        storageState = 1;
                    } else {
                        storageState = 0;
                    }
                }
            } else {
                isMounted = true;
            }
        } else {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                isMounted = true;
                storageState = 1;
            } else {
                storageState = 0;
            }
        }

        return isMounted;
    }

    /**
     * Without mounted storage this is just "/", so the fallback directories become paths directly
     * under the filesystem root.
     */
    private static String getStorageRoot() {
        String storagePath = "";
        if (isStorageAvailable()) {
            storagePath = Environment.getExternalStorageDirectory().toString();
        }

        return storagePath + "/";
    }

    private static File cacheDir;
    private static File downloadDir;

    /**
     * Both fields stay null for a null context.
     */
    public static void init(Context context) {
        cacheDir = createCacheDir(context);
        downloadDir = createDownloadDir(context);
    }

    private static File createCacheDir(Context context) {
        File cacheDir = null;
        if (context == null) {
            return cacheDir;
        }

        // The Context's external cache directory is preferred; when it returns null the path is
        // built by hand from the storage root.
        cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = new File(getStorageRoot() + "Android/data/" + context.getPackageName() + "/cache/");
        }

        cacheDir = new File(cacheDir, "");
        if (!cacheDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cacheDir.mkdirs();
        }

        return cacheDir;
    }

    private static File createDownloadDir(Context context) {
        File downLoadDir = null;
        if (context == null) {
            return downLoadDir;
        }

        downLoadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downLoadDir == null) {
            downLoadDir = new File(getStorageRoot() + "Android/data/" + context.getPackageName() + "/files/Download/");
        }
        if (downLoadDir != null) {
            downLoadDir = new File(downLoadDir, "");
            if (!downLoadDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                downLoadDir.mkdirs();
            }
        }

        return downLoadDir;
    }

    /**
     * Returns null until init has set an existing cacheDir; a directory deleted since then also
     * gives null rather than being recreated here.
     */
    public static File getCacheDir() {
        File store = null;
        if (cacheDir != null && cacheDir.exists()) {
            store = new File(cacheDir, "");
            if (!store.exists()) {
                //noinspection ResultOfMethodCallIgnored
                store.mkdirs();
            }
        }
        return store;
    }

    /**
     * The file name is digestString(path) followed by "_info"; when getCacheDir is null, the
     * File(File, String) constructor treats the name as a relative path.
     */
    public static File getInfoFile(String path) {
        String name = DigestUtils.digestString(path) + "_info";
        return new File(getCacheDir(), name);
    }
}
