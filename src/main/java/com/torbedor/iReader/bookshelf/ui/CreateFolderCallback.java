/*
 * Builds a new numbered folder from the dragged item and the book under it, when the folder
 * callback reports order 2. It finds the first free folder name, reassigns both items and inserts
 * the folder entry in one database transaction. It then refreshes the manager's list, clears the
 * target highlight and queues feature task 2.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.task.TaskMgr;

/**
 * Creates a new folder holding the dragged item and the target book.
 */
class CreateFolderCallback implements ShelfCallbacks.FolderCallback {

    final ViewGridBookShelf gridShelf;
    final BookImageView bookView;

    CreateFolderCallback(ViewGridBookShelf gs, BookImageView bv) {
        gridShelf = gs;
        bookView = bv;
    }

    @Override
    public void onMoveToFolder(int order) {
        switch (order) {
            // Only order 2 does any work. Every other value is ignored.
            case 2:
                BookInfo2 dragInfo = gridShelf.draggedItem;
                BookInfo2 targetInfo = bookView.getBook(0);
                if (targetInfo != null) {
                    // fileSize is passed as the item id here. The target's current shelf order
                    // becomes the slot of the new folder entry.
                    int insertPos = DBAdapter.getInstance().queryShelfOrderById(targetInfo.fileSize);
                    if (dragInfo != null) {
                        // The search tries names made of the folder string resource plus 1, 2, 3
                        // and so on, stopping at the first name that the database reports as
                        // unused.
                        int folderIdx = 1;
                        while (folderIdx < 100000) {
                            if (!DBAdapter.getInstance().queryIfExisClassNameFolder(APP.getString(R.string.bksh_folder) + folderIdx)) {
                                break;
                            }
                            folderIdx++;
                        }
                        // If every suffix up to 99999 is taken, the name falls back to suffix 1,
                        // even though that name already exists.
                        if (folderIdx >= 100000) {
                            folderIdx = 1;
                        }
                        String folderName = APP.getString(R.string.bksh_folder) + folderIdx;
                        // Locking on the adapter instance and wrapping the writes in a transaction
                        // keeps both class updates, both order updates and the folder insert
                        // together as one unit.
                        synchronized (DBAdapter.getInstance()) {
                            DBAdapter.getInstance().beginTransaction();
                            DBAdapter.getInstance().updateBookClass(dragInfo.fileSize, folderName);
                            DBAdapter.getInstance().updateBookClass(targetInfo.fileSize, folderName);
                            // The dragged item gets in-folder order 1000000 and the target gets
                            // 1000001, so the dragged item sorts first.
                            DBAdapter.getInstance().updateShelfItemAll(dragInfo.fileSize, folderName,
                                    1000000, -1, 3);
                            DBAdapter.getInstance().updateShelfItemAll(targetInfo.fileSize, folderName,
                                    1000001, -1, 3);
                            DBAdapter.getInstance().insertShelfItemFolder(folderName, insertPos);
                            DBAdapter.getInstance().setTransactionSuccessful();
                            DBAdapter.getInstance().endTransaction();
                        }
                    }
                    // The manager removal, highlight clear and feature task still run when
                    // dragInfo is null.
                    if (targetInfo != null) {
                        BookShelfManager.getInstance().removeFolderBookById(Long.valueOf(targetInfo.fileSize));
                    }
                    gridShelf.clearTargetHighlight(bookView);
                    TaskMgr.getInstance().addFeatureTask(2);
                }
                break;
            default:
                break;
        }
    }
}
