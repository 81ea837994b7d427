package com.torbedor.iReader.tools;

import android.os.Environment;
import android.os.StatFs;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The external storage: its root path, whether it is mounted and writable, and its free space.
 * Paths end with a separator.
 */
public class StorageUtil {

    /** Free space below which downloads are refused, in MB. */
    private static final long MIN_FREE_MB = 10;

    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    public static String getRootPath() {
        return getStorageRoot();
    }

    public static String getRootDir() {
        return getStorageRoot();
    }

    public static String getSdcardPath() {
        return getStorageRoot();
    }

    public static String getSdCardPath() {
        return getStorageRoot();
    }

    public static String getStoragePath() {
        return getStorageRoot();
    }

    public static String getStorageDir() {
        return getStorageRoot();
    }

    public static String getDefaultPath() {
        return getStorageRoot();
    }

    public static String getDefaultStoragePath() {
        return getStorageRoot();
    }

    public static String getBookDir() {
        return PATH.getBookDir();
    }

    public static String getBackupDir() {
        return PATH.getBackupDir();
    }

    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isMounted(boolean readOnlyAllowed) {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                || (readOnlyAllowed && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }

    public static boolean isExternalStorageWritable(boolean readOnlyAllowed) {
        return isMounted(readOnlyAllowed) && new File(getStorageRoot()).canWrite();
    }

    public static boolean hasSdcard(boolean readOnlyAllowed) {
        return isMounted(readOnlyAllowed);
    }

    public static boolean hasSdcard() {
        return isSdcardMounted();
    }

    public static boolean isSdcardAvailable() {
        return isSdcardMounted();
    }

    public static boolean isSdCardAvailable() {
        return isSdcardMounted();
    }

    public static boolean isSDCardAvailable() {
        return isSdcardMounted();
    }

    public static boolean isSdcardReady() {
        return isSdcardMounted();
    }

    public static boolean isAvailable() {
        return isSdcardMounted();
    }

    public static boolean isStorageAvailable() {
        return isSdcardMounted();
    }

    public static boolean isStorageMounted() {
        return isSdcardMounted();
    }

    public static boolean isStorageReady() {
        return isSdcardMounted();
    }

    public static boolean isStorageWritable() {
        return isExternalStorageWritable(false);
    }

    /** Free bytes of the file system holding the path, 0 when it cannot be read. */
    public static long getAvailableSize(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Free space of the storage in MB. */
    public static double getFreeSpace() {
        return getAvailableSize(getStorageRoot()) / (1024.0 * 1024.0);
    }

    public static long getSdcardSpaceMB() {
        return (long) getFreeSpace();
    }

    /** True when more than the size, in MB, is free. */
    public static boolean hasEnoughSpace(double sizeMb) {
        return getFreeSpace() > sizeMb;
    }

    public static boolean hasEnoughFreeSpace() {
        return getFreeSpace() > MIN_FREE_MB;
    }

    public static boolean hasFreeSpace() {
        return hasEnoughFreeSpace();
    }

    public static boolean hasMinFreeSpace() {
        return hasEnoughFreeSpace();
    }

    /** The size as text in B, K, M or G with up to two decimals. */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "M";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "G";
    }
}
