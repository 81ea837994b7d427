/*
 * Runs LocalBookAnalyzer over a list of file items on a worker thread and reports the successful
 * ones to a RemoveListener. With removeAll false only checked items are analyzed; with it true
 * every item is, and the flag is also passed to analyzeBook. The manager's volatile
 * batchInProgress is set at the start and read before each item, so clearing it stops the loop
 * early.
 */
package com.torbedor.iReader.local.filelocal;

import app.book.local.LocalBookAnalyzer;
import app.book.LocalFileItem;

import java.util.ArrayList;

class RemoveBooksTask implements Runnable {
    final FileLocalManager manager;
    final FileLocalManager.RemoveListener listener;
    final ArrayList<LocalFileItem> items;
    final boolean removeAll;
    final boolean deleteFile;

    RemoveBooksTask(FileLocalManager manager, FileLocalManager.RemoveListener listener, ArrayList<LocalFileItem> items, boolean removeAll, boolean deleteFile) {
        this.manager = manager;
        this.listener = listener;
        this.items = items;
        this.removeAll = removeAll;
        this.deleteFile = deleteFile;
    }

    @Override
    public void run() {
        this.manager.batchInProgress = true;
        if (this.listener != null) {
            this.listener.onStart();
        }
        int count = 0;
        ArrayList<LocalFileItem> removedItems = new ArrayList<>();
        try {
            LocalBookAnalyzer analyzer = new LocalBookAnalyzer();
            // The size is read once, so the list must not change length while the task runs.
            int size = this.items.size();
            int index = 0;
            while (index < size && this.manager.batchInProgress) {
                LocalFileItem item = this.items.get(index);
                if (!this.removeAll) {
                    if (item.checked && analyzer.analyzeBook(item, false, this.deleteFile)) {
                        // A success is unchecked and marked hasCover, so a later run with
                        // removeAll false skips it.
                        item.checked = false;
                        item.hasCover = true;
                        removedItems.add(item);
                        count++;
                    }
                } else if (analyzer.analyzeBook(item, true, this.deleteFile)) {
                    item.checked = false;
                    item.hasCover = true;
                    removedItems.add(item);
                    // Every success is counted here, checked or not.
                    count++;
                }
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Called even after an exception, with the items handled before it.
            if (this.listener != null) {
                this.listener.onFinished(removedItems, count);
            }
        }
    }
}
