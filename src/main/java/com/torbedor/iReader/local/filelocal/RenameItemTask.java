/*
 * On a worker thread, finds the first item whose safe path equals path, reloads that item in place
 * from a File built from newName and tells the listener; later matches are not touched, and when
 * nothing matches no callback fires.
 */
package com.torbedor.iReader.local.filelocal;

import app.book.LocalFileItem;

import java.io.File;
import java.util.ArrayList;

class RenameItemTask implements Runnable {
    final FileLocalManager manager;
    final ArrayList items;
    final String path;
    final String newName;
    final FileLocalManager.RenameListener listener;

    RenameItemTask(FileLocalManager manager, ArrayList items, String path, String newName, FileLocalManager.RenameListener listener) {
        this.manager = manager;
        this.items = items;
        this.path = path;
        this.newName = newName;
        this.listener = listener;
    }

    @Override
    public void run() {
        for (LocalFileItem item : (ArrayList<LocalFileItem>) this.items) {
            if (this.path.equals(item.getSafePath())) {
                item.load(new File(this.newName), null);
                if (this.listener != null) {
                    this.listener.onRenamed(item, this.newName);
                }
                return;
            }
        }
    }
}
