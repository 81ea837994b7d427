/*
 * On a drag event, this hides the folder name bar. It forwards the book and drag overlay to the
 * fragment only while the folder view is shown and isBackFlag is false.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

class ShelfDragListener implements ShelfListeners.DragListener {
    final BookShelfFragment fragment;

    ShelfDragListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemDragged(BookInfo2 bookImage, BookDragView dragOverlay) {
        fragment.hideFolderNameBar();
        if (fragment.folderView != null && fragment.folderView.isShown()) {
            if (!fragment.isBackFlag) {
                fragment.dragBookWithFlag(bookImage, dragOverlay, false);
            }
        }
    }
}
