package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.local.fileindex.LocalFileItem;

/**
 * Directory rename callback. access$9900 needs both the item and its file to be non-null; the
 * adapter rename does not.
 */
class FileItemChangeListener implements FileLocalManager.RenameListener {
    final LocalBookFragment fragment;

    FileItemChangeListener(LocalBookFragment frag) {
        fragment = frag;
    }

    @Override
    public void onRenamed(LocalFileItem fileItem, String s) {
        if (fileItem != null && fileItem.file != null) {
            LocalBookFragment.access$9900(fragment, fileItem.file.getAbsolutePath(), s);
        }
        if (fragment.fileAdapter != null) {
            fragment.fileAdapter.renameItem(fileItem, s);
        }
    }
}
