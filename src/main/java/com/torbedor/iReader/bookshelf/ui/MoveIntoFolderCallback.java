/*
 * Handles order 2 of a folder callback by moving the dragged item into the folder shown by the
 * target cell. The item is placed one slot before that folder's current first order, and the
 * target highlight is then cleared. Any other order does nothing.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import com.torbedor.iReader.DB.DBAdapter;

/**
 * Moves the dragged item to the front of the target folder.
 */
class MoveIntoFolderCallback implements ShelfCallbacks.FolderCallback {

    final ViewGridBookShelf gridShelf;
    final BookImageView bookView;

    MoveIntoFolderCallback(ViewGridBookShelf gs, BookImageView bv) {
        gridShelf = gs;
        bookView = bv;
    }

    @Override
    public void onMoveToFolder(int order) {
        switch (order) {
            // When draggedItem is null, the highlight is still cleared but nothing is written.
            case 2:
                BookInfo2 info = gridShelf.draggedItem;
                if (info != null) {
                    DBAdapter.getInstance().updateBookClass(info.fileSize, bookView.getFolderName());
                    // If the folder's first order is 5, the item gets 4, which places it ahead of
                    // every existing member. The other items keep their orders.
                    int lastPos = DBAdapter.getInstance().queryFirstInFolderOrder(bookView.getFolderName());
                    DBAdapter.getInstance().updateShelfItemAll(info.fileSize, bookView.getFolderName(),
                            lastPos - 1, -1, 3);
                }
                gridShelf.clearTargetHighlight(bookView);
                break;
            default:
                break;
        }
    }
}
