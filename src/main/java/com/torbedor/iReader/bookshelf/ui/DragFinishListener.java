/*
 * Cleans up when the drag view detaches. It releases the drag view and drops the references to it
 * and to the popup, then returns the shelf fragment to normal edit mode, passing the cell where
 * the drag began.
 */
package com.torbedor.iReader.bookshelf.ui;

class DragFinishListener implements BookDragView.OnDetachListener {

    final ViewGridBookShelf gridShelf;

    DragFinishListener(ViewGridBookShelf gs) { gridShelf = gs; }

    @Override
    public void onDetached() {
        if (gridShelf.dragView != null) {
            gridShelf.dragView.release();
        }
        // The references are cleared even when dragView was already null.
        gridShelf.popupWindow = null;
        gridShelf.dragView = null;

        if (gridShelf.shelfFragment != null) {
            // dragStartX holds an adapter position, so subtracting the first visible position
            // gives the child index. A cell that has scrolled off screen yields null, which is
            // passed on as is.
            BookImageView bv = (BookImageView) gridShelf.getChildAt(
                    gridShelf.dragStartX - gridShelf.getFirstVisiblePosition());
            gridShelf.shelfFragment.setShelfMode(
                    BookShelfFragment.ShelfMode.Edit_Normal, bv, null);
        }
    }
}
