/*
 * Passes whatever list the loader returns straight to ApkDownloadManager.handleAutoDownloadList,
 * ignoring the type argument.
 */
package com.torbedor.iReader.fileDownload.apk;

import com.torbedor.iReader.fileDownload.FileDownloadListLoader;
import com.torbedor.iReader.fileDownload.FileProperty;

import java.util.ArrayList;

/**
 * 自动下载回调
 *
 */
final class AutoDownloadCallback implements FileDownloadListLoader.ListCallback {
    @Override
    public void onResult(int type, ArrayList<FileProperty> result) {
        ApkDownloadManager.handleAutoDownloadList(result);
    }
}
