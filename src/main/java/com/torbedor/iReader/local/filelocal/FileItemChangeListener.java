package com.torbedor.iReader.local.filelocal;

import app.book.LocalFileItem;

/**
 * Directory rename callback. renameFileEntry needs both the item and its file to be non-null; the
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
            fragment.renameFileEntry(fileItem.file.getAbsolutePath(), s);
        }
        if (fragment.fileAdapter != null) {
            fragment.fileAdapter.setItemFile(fileItem, s);
        }
    }
}
