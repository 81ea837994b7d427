/*
 * Adapts RenameDialog's callback to FileLocalManager.RenameListener by adding the item the dialog
 * was opened for; with no listener, the new name is dropped.
 */
package com.torbedor.iReader.local.filelocal;

import app.book.LocalFileItem;
import com.torbedor.iReader.local.fileindex.RenameDialog;

class ForwardRenameCallback implements RenameDialog.RenameCallback {
    final FileLocalManager manager;
    final FileLocalManager.RenameListener listener;
    final LocalFileItem item;

    ForwardRenameCallback(FileLocalManager manager, FileLocalManager.RenameListener listener, LocalFileItem item) {
        this.manager = manager;
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onRenamed(String newName) {
        if (this.listener != null) {
            this.listener.onRenamed(this.item, newName);
        }
    }
}
