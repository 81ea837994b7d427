/*
 * Filename filter used by FileScanTask: File.listFiles calls it for each entry, and it turns every
 * entry that ExtensionFilter accepts and that can be read into a LocalFileItem, adds it to the
 * shared list and reports it with the running count. The cancel flag is checked both before and
 * after the extension test.
 */
package com.torbedor.iReader.local.filelocal;

import app.book.local.ExtensionFilter;
import app.book.LocalFileItem;

import java.io.File;
import java.util.ArrayList;

class ScanFileFilter extends ExtensionFilter {
    final FileScanTask task;
    final ArrayList items;

    ScanFileFilter(FileScanTask task, String[] extensions, boolean includeHidden, ArrayList items) {
        super(extensions, includeHidden);
        this.task = task;
        this.items = items;
    }

    @Override
    public boolean accept(File dir, String filename) {
        if (this.task.cancelled) {
            return false;
        }
        // lastFile is read only after super.accept, so that call must stay first.
        boolean result = super.accept(dir, filename);
        if (result) {
            if (this.task.cancelled || !this.lastFile.canRead()) {
                return false;
            }
            LocalFileItem item = new LocalFileItem(this.lastFile);
            this.items.add(item);
            // Unreadable items are still listed but not counted: two readable files and then one
            // unreadable file report counts 1, 2, 2.
            if (item.isReadable()) {
                this.task.itemCount = this.task.itemCount + 1;
            }
            if (this.task.listener != null) {
                this.task.listener.onItemFound(item, this.task.itemCount);
            }
        }
        return result;
    }
}
