package app.plugin;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {
    public static final int MIN_FREE_MB = 10; // Minimum space 10M

    /**
     * Cached mount state: -1 unknown, 0 not mounted, 1 mounted.
     */
    private static int storageState = -1;

    public static boolean isStorageMounted() {
        return isStorageMounted(true);
    }

    /**
     * If SD card can be read
     *
     * @param cache Whether to use the cached result
     */
    public static boolean isStorageMounted(boolean cache) {
        boolean mount = false;
        try {
            if (cache) {
                // A cached 0 keeps reporting not mounted until a call with cache false refreshes
                // the state.
                if (storageState > 0)
                    mount = true;
                else if (storageState == -1) {
                    String state = Environment.getExternalStorageState();
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        storageState = 1;
                        mount = true;
                    } else
                        storageState = 0;
                } else
                    mount = false;
            } else {
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    storageState = 1;
                    mount = true;
                } else
                    storageState = 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mount;
    }

    /**
     * Whether sufficient space
     */
    public static boolean hasEnoughSpace() {
        // The comparison is strict, so exactly 10 MB free counts as not enough.
        return getAvailableMb() > MIN_FREE_MB;
    }

    /**
     * External storage root path with a trailing slash, or "/" when not mounted
     */
    @SuppressLint("SdCardPath")
    private static String getStorageDirectory() {
        String path = "";
        if (isStorageMounted())
            try {
                path = Environment.getExternalStorageDirectory().toString();
            } catch (Throwable e) {
                e.printStackTrace();
                // Fallback root used only when reading the external storage directory throws.
                path = "/sdcard";
            }

        // When storage is not mounted, path stays empty and the result is "/".
        return path + '/';
    }

    /**
     * Gets the remaining space left on storage
     *
     * @return size = M
     */
    public static int getAvailableMb() {
        int available = 0;
        if (getStorageDirectory().equals("")) {
            return 0;
        } else {
            // If StatFs fails, the result stays at MIN_FREE_MB + 1 (11). hasEnoughSpace then
            // returns true.
            available = MIN_FREE_MB + 1;
            try {
                // available returns byte
                StatFs fs = new StatFs(getStoragePath());
                long blocks = fs.getBlockSize();
                // Example: 2,621,440 free blocks of 4096 bytes gives 10,737,418,240 bytes, which
                // is 10240 MB.
                available = (int) (fs.getAvailableBlocks()
                        * blocks / 1024 / 1024);
            } catch (Exception e) {
            }
            return available;
        }
    }

    /**
     * Gets the remaining space left on storage, in bytes
     */
    public static long getAvailableBytes() {
        long available = 0;
        if (getStorageDirectory().equals("")) {
            return 0;
        } else {
            // If StatFs fails, 11 is returned here and counted as bytes.
            available = MIN_FREE_MB + 1;
            try {
                // available returns byte
                StatFs fs = new StatFs(getStoragePath());
                long blocks = fs.getBlockSize();
                available = fs.getAvailableBlocks() * blocks;
            } catch (Exception e) {
            }
            return available;
        }
    }

    public static final boolean hasFreeSpaceMb(double dataMb) {
        //  It takes at least 100M be reserved
        return getAvailableMb() >= (dataMb + 100);
    }

    public static String getStoragePath() {
        return getStorageDirectory();
    }
}
