/*
 * Index rename callback that ignores the item and the new name and posts InvalidateAdapterTask to
 * the fragment's handler, which invalidates the index adapter there.
 */
package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.LocalFileItem;

class FileIndexChangeListener implements FileIndexManager.RenameListener {
    final LocalBookFragment fragment;

    FileIndexChangeListener(LocalBookFragment frag) {
        fragment = frag;
    }

    @Override
    public void onRenamed(LocalFileItem fileItem, String s) {
        fragment.getHandler().post(new InvalidateAdapterTask(this));
    }
}
