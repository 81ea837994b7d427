/*
 * Deletes the listed books' files and their database entries on a worker thread and reports start
 * and finish to a DeleteListener. With forceDelete false only checked items are deleted; with it
 * true every item is attempted, but only checked successes are counted. The loop reads the
 * manager's volatile deleteInProgress before each item, so clearing it from another thread stops
 * the run after the current item.
 */
package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.DB.DBAdapter;
import app.book.local.FileUtils;
import app.book.LocalFileItem;

import java.io.File;
import java.util.ArrayList;

class DeleteBooksTask implements Runnable {
    final FileLocalManager manager;
    final FileLocalManager.DeleteListener listener;
    final ArrayList items;
    final boolean forceDelete;

    DeleteBooksTask(FileLocalManager manager, FileLocalManager.DeleteListener listener, ArrayList items, boolean forceDelete) {
        this.manager = manager;
        this.listener = listener;
        this.items = items;
        this.forceDelete = forceDelete;
    }

    @Override
    public void run() {
        // Set here and not by the caller, so a stop request made before the thread starts is
        // overwritten.
        this.manager.deleteInProgress = true;
        // onStart and onFinished both run on this worker thread, not on the UI thread.
        if (this.listener != null) {
            this.listener.onStart();
        }
        int count = 0;
        ArrayList<LocalFileItem> deletedItems = new ArrayList<>();
        try {
            FileUtils fileUtils = new FileUtils();
            DBAdapter adapter = DBAdapter.getInstance();
            int index = 0;
            while (index < this.items.size() && this.manager.deleteInProgress) {
                LocalFileItem item = (LocalFileItem) this.items.get(index);
                if (!this.forceDelete) {
                    // The database row is removed only after deleteContents reports success, so a
                    // failed file deletion leaves the book listed.
                    if (item.checked && fileUtils.deleteContents(new File(item.getSafePath()))) {
                        adapter.deleteBook(item.getSafePath());
                        deletedItems.add(item);
                        count++;
                    }
                } else if (fileUtils.deleteContents(new File(item.getSafePath()))) {
                    adapter.deleteBook(item.getSafePath());
                    deletedItems.add(item);
                    // Example: three items, two of them checked, all deleted: deletedItems holds
                    // three and count is two.
                    if (item.checked) {
                        count++;
                    }
                }
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after an exception and then reports only the items deleted before it.
            if (this.listener != null) {
                this.listener.onFinished(deletedItems, count);
            }
        }
    }
}
