/*
 * Takes a loaded list of downloadable files, passes it to
 * ApkDownloadManager.handleAutoDownloadList, and then records under KEY_FONT_LIST in SPHelperTemp
 * that the list has been handled.
 */
package com.torbedor.iReader.fileDownload.apk;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.fileDownload.FileDownloadListLoader;
import com.torbedor.iReader.fileDownload.FileProperty;

import java.util.ArrayList;

final class FontListCallback implements FileDownloadListLoader.ListCallback {
    FontListCallback() {
    }

    @Override
    public void onResult(int requestId, ArrayList<FileProperty> result) {
        ApkDownloadManager.handleAutoDownloadList(result);
        SPHelperTemp.getInstance().setBoolean("KEY_FONT_LIST", true);
    }
}
