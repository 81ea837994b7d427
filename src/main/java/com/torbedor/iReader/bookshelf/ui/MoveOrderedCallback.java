/*
 * Handles order 2 of a folder callback by moving the dragged item into the target cell's folder,
 * placing it ahead of the first member, and then adding one to the in-folder order of every other
 * member. All the database work runs under a lock on the adapter instance. The target highlight is
 * cleared afterwards, even when there is no dragged item.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.tools.Util;

/**
 * Moves the dragged item to the front of the target folder and
 * shifts the order of the other items in that folder.
 */
class MoveOrderedCallback implements ShelfCallbacks.FolderCallback {

    final ViewGridBookShelf gridShelf;
    final BookImageView bookView;

    MoveOrderedCallback(ViewGridBookShelf gs, BookImageView bv) {
        gridShelf = gs;
        bookView = bv;
    }

    @Override
    public void onMoveToFolder(int order) {
        switch (order) {
            case 2:
                BookInfo2 info = gridShelf.draggedItem;
                if (info != null) {
                    // The lock keeps the read of the first order and the renumbering that follows
                    // from interleaving with other writers that lock the same instance.
                    synchronized (DBAdapter.getInstance()) {
                        DBAdapter.getInstance().updateBookClass(info.fileSize, bookView.getFolderName());
                        // For members ordered 3, 4 and 5, the dragged item gets 2. The loop below
                        // then makes the others 4, 5 and 6, leaving 3 unused.
                        int anchorPos = DBAdapter.getInstance().queryFirstInFolderOrder(bookView.getFolderName());
                        DBAdapter.getInstance().updateShelfItemAll(info.fileSize, bookView.getFolderName(),
                                anchorPos - 1, -1, 3);
                        // The query runs after the class update, so the dragged item is in the
                        // results and has to be skipped.
                        Cursor cursor = DBAdapter.getInstance().queryShelfInFolderItemsByClass(bookView.getFolderName());
                        while (cursor.moveToNext()) {
                            // The id column is read with getInt and widened to long, so ids beyond
                            // the int range would not match.
                            long bookId = cursor.getInt(cursor.getColumnIndex("shelfItemId"));
                            if (bookId != info.fileSize) {
                                int pos = cursor.getInt(cursor.getColumnIndex("shelfItemOrderInFolder"));
                                DBAdapter.getInstance().updateShelfOrderInFolder(bookId, pos + 1);
                            }
                        }
                        // The cursor is closed inside the lock, after every row has been visited.
                        Util.close(cursor);
                    }
                }
                gridShelf.clearTargetHighlight(bookView);
                break;
            default:
                break;
        }
    }
}
