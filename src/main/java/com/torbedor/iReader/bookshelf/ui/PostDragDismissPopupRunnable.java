/*
 * Runnable that dismisses the shelf's drag popup on behalf of PostDragPreDrawListener.
 */
package com.torbedor.iReader.bookshelf.ui;

class PostDragDismissPopupRunnable implements Runnable {

    final PostDragPreDrawListener outer;

    PostDragDismissPopupRunnable(PostDragPreDrawListener ml) { outer = ml; }

    @Override
    public void run() {
        outer.outer.gridShelf.dismissDragPopup();
    }
}
