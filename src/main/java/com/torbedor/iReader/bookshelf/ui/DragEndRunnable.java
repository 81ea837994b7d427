/*
 * Finishes a drop after a drag. It drops the dragged item from the manager, clears the drop flags
 * on the target cell, resets the selection and notifies the shelf. It then waits for the next
 * pre-draw pass, where PostDragPreDrawListener dismisses the popup and animates the shift.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewTreeObserver;

class DragEndRunnable implements Runnable {

    final ViewGridBookShelf gridShelf;
    final BookImageView bookView;

    DragEndRunnable(ViewGridBookShelf gs, BookImageView bv) {
        gridShelf = gs;
        bookView = bv;
    }

    @Override
    public void run() {
        if (gridShelf.draggedItem != null)
            BookShelfManager.getInstance().removeFolderBookById(gridShelf.draggedItem.fileSize);
        bookView.dropTarget = false;
        bookView.dragOver = false;
        // The delegate is given -100 as its selected position.
        if (gridShelf.shelfDelegate != null) gridShelf.shelfDelegate.setSelectedPosition(-100);
        gridShelf.notifyShelfChanged();
        ViewTreeObserver vto = gridShelf.getViewTreeObserver();
        // The listener removes itself on its first call, so it acts on the first layout after the
        // shelf change only.
        vto.addOnPreDrawListener(new PostDragPreDrawListener(this, vto));
    }
}
