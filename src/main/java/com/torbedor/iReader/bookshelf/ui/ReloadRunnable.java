/*
 * Refreshes the shelf after a drop without removing the dragged item from the manager. It clears
 * the target cell's drop flags, sets the delegate selection to -100 and notifies the shelf. It
 * then hooks ReloadPreDrawListener to release the drag view after the next layout.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewTreeObserver;

class ReloadRunnable implements Runnable {

    final ViewGridBookShelf gridShelf;
    final BookImageView bookView;

    ReloadRunnable(ViewGridBookShelf gs, BookImageView bv) {
        gridShelf = gs;
        bookView = bv;
    }

    @Override
    public void run() {
        bookView.dropTarget = false;
        bookView.dragOver = false;
        if (gridShelf.shelfDelegate != null) gridShelf.shelfDelegate.setSelectedPosition(-100);
        // The shelf is notified before the observer is hooked, so the listener sees the layout
        // that results from the change.
        gridShelf.notifyShelfChanged();
        ViewTreeObserver vto = gridShelf.getViewTreeObserver();
        // The observer is obtained at the time of the call and stored, so the listener can remove
        // itself from that same observer.
        vto.addOnPreDrawListener(new ReloadPreDrawListener(this, vto));
    }
}
