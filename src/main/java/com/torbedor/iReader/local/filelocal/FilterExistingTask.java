/*
 * Finds, on a worker thread, the local file items whose path also appears in an indexed file list,
 * and reports them through DeleteListener.onFinished without calling onStart. Open items and
 * directories are skipped, and each remaining item is checked by a linear search that stops at its
 * first match.
 */
package com.torbedor.iReader.local.filelocal;

import app.book.LocalFileItem;

import java.util.ArrayList;

class FilterExistingTask implements Runnable {
    final FileLocalManager manager;
    final ArrayList items;
    final ArrayList indexedFiles;
    final FileLocalManager.DeleteListener listener;

    FilterExistingTask(FileLocalManager manager, ArrayList items, ArrayList indexedFiles, FileLocalManager.DeleteListener listener) {
        this.manager = manager;
        this.items = items;
        this.indexedFiles = indexedFiles;
        this.listener = listener;
    }

    @Override
    public void run() {
        ArrayList<LocalFileItem> matchedItems = new ArrayList<>();
        int matchCount = 0;
        for (LocalFileItem item : (ArrayList<LocalFileItem>) this.items) {
            if (!item.isOpen() && !item.isDirectory()) {
                for (com.torbedor.iReader.local.fileindex.LocalFileItem indexedItem : (ArrayList<com.torbedor.iReader.local.fileindex.LocalFileItem>) this.indexedFiles) {
                    if (indexedItem.path.equals(item.getSafePath())) {
                        matchedItems.add(item);
                        // Only checked matches are counted: matches a (checked) and b (unchecked)
                        // give a list of two and a count of one.
                        if (item.checked) {
                            matchCount++;
                        }
                        break;
                    }
                }
            }
        }
        if (this.listener != null) {
            this.listener.onFinished(matchedItems, matchCount);
        }
    }
}
