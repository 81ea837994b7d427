/*
 * Directory rename callback that discards the item and the name and posts NotifyAdapterTask, which
 * refreshes the file adapter on the fragment's handler.
 */
package com.torbedor.iReader.local.filelocal;

import app.book.LocalFileItem;

class ItemChangeListener implements FileLocalManager.RenameListener {
    final LocalBookFragment fragment;

    ItemChangeListener(LocalBookFragment frag) {
        fragment = frag;
    }

    @Override
    public void onRenamed(LocalFileItem fileItem, String s) {
        fragment.getHandler().post(new NotifyAdapterTask(this));
    }
}
