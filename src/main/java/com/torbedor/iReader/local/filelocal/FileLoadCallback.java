/*
 * Scan result callback that posts each result list to the fragment's handler as a
 * FileListUpdateTask, which applies the list to the index view there.
 */
package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.local.fileindex.FileScanTask;
import com.torbedor.iReader.local.fileindex.LocalFileItem;

import java.util.ArrayList;

class FileLoadCallback implements FileScanTask.ScanResultListener {
    final LocalBookFragment fragment;

    FileLoadCallback(LocalBookFragment frag) {
        fragment = frag;
    }

    @Override
    public void onScanResult(ArrayList<LocalFileItem> files) {
        fragment.getHandler().post(new FileListUpdateTask(this, files));
    }
}
