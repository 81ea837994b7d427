package com.torbedor.iReader.JNI.util;

/**
 * Receives the files that {@link ScanTool} finds: one onFind per matching file, between
 * onScanStart and onScanEnd. time is in seconds.
 */
public interface JNIScanDirCallback {
    void onScanStart();

    void onScanEnd();

    void onFind(String path, String fileName, String pinyin, int type, long time, long size);
}
