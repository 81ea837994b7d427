/*
 * Deferred task, posted by checkFontDownload, that calls ApkDownloadManager.autoDownloadFiles with
 * the flag captured at construction.
 */
package com.torbedor.iReader.fileDownload.apk;

/**
 * 自动下载
 *
 */
final class AutoDownloadRunnable implements Runnable {
    final boolean autoDownload;

    AutoDownloadRunnable(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    @Override
    public void run() {
        ApkDownloadManager.autoDownloadFiles(autoDownload);
    }
}
