/*
 * Handles the animation callback of a book cell. Event 2 clears the animating flag and unhooks the
 * callback, but only for non-folder cells, so folder cells keep both.
 */
package com.torbedor.iReader.bookshelf.ui;

class ShelfAnimEndListener implements ShelfCallbacks.ShelfAnimCallback {

    final ViewGridBookShelf gridShelf;
    final BookImageView bookView;

    ShelfAnimEndListener(ViewGridBookShelf gs, BookImageView bv) {
        gridShelf = gs;
        bookView = bv;
    }

    @Override
    public void onAnimEnd(int event) {
        switch (event) {
            case 2:
                // Folder cells keep their animating flag and callback when event 2 arrives.
                if (!bookView.isFolder) {
                    bookView.animating = false;
                    bookView.setAnimCallback((ShelfCallbacks.ShelfAnimCallback) null);
                }
                break;
            default:
                break;
        }
    }
}
