/*
 * Index delete callback: onFinished hands the removed items and the new selected count to
 * ScanRefreshTask on the fragment's handler, which updates the index and search lists.
 */
package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.LocalFileItem;

import java.util.ArrayList;

class FileIndexScanListener implements FileIndexManager.DeleteCallback {
    final LocalBookFragment fragment;

    FileIndexScanListener(LocalBookFragment frag) {
        fragment = frag;
    }

    @Override
    public void onFinished(ArrayList<LocalFileItem> files, int selectIndex) {
        fragment.getHandler().post(new ScanRefreshTask(this, files, selectIndex));
    }

    @Override
    public void onStart() {

    }
}
