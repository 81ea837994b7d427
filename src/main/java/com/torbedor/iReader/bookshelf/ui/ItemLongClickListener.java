/*
 * Starts a book drag on a long press in the shelf grid, after resetting the shelf's transient
 * state. The press has to land on the position recorded in dragStartX and on a cell that is still
 * visible. Single books of type 13 are never dragged, while folders always are.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ViewGridBookShelf gridShelf;

    ItemLongClickListener(ViewGridBookShelf gs) {
        gridShelf = gs;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The reset happens before any check, so it runs even when the press is then rejected.
        gridShelf.resetState();
        // Returning false leaves the long press unconsumed, so the grid may also deliver a normal
        // click.
        if (gridShelf.dragStartX != position || gridShelf.dragStartX > gridShelf.getLastVisiblePosition() || gridShelf.dragStartX < gridShelf.getFirstVisiblePosition()) {
            return false;
        }

        BookImageView bv = (BookImageView) gridShelf.getChildAt(gridShelf.dragStartX - gridShelf.getFirstVisiblePosition());
        if (bv == null) {
            // A missing cell still consumes the press, but no drag starts.
            return true;
        }
        if (!bv.isFolder) {
            BookInfo2 book = bv.getBook(0);
            // Type 13 books consume the press without starting a drag. Folders skip this check.
            if (book != null && book.bookType == 13) {
                return true;
            }
        }
        // The drag starts from the last touch coordinates recorded on the shelf, not from the view
        // passed in.
        gridShelf.startDrag(gridShelf.lastX, gridShelf.lastY);
        return true;
    }
}
