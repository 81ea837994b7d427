/*
 * Index rename callback that updates the fragment's index entry using the item's path and then
 * renames the item in the index adapter. Unlike FileIndexChangeListener, it posts nothing to the
 * handler, so both updates run on whatever thread delivers onRenamed.
 */
package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.LocalFileItem;

class FileRenameListener implements FileIndexManager.RenameListener {
    final LocalBookFragment fragment;

    FileRenameListener(LocalBookFragment frag) {
        fragment = frag;
    }

    @Override
    public void onRenamed(LocalFileItem fileItem, String s) {
        // A null item skips renameIndexEntry, but indexAdapter.renameItem still receives it.
        if (fileItem != null) {
            fragment.renameIndexEntry(fileItem.path, s);
        }
        if (fragment.indexAdapter != null) {
            fragment.indexAdapter.setItemPath(fileItem, s);
        }
    }
}
