/*
 * Handles the drag view's book-action callback. Event 1 detaches this listener from the drag view,
 * then posts a task on the application handler that hides the grid cell the drag started from. Any
 * other event is ignored.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.IreaderApplication;

class BookActionListener implements ShelfCallbacks.BookActionCallback {

    final ViewGridBookShelf gridShelf;

    BookActionListener(ViewGridBookShelf gs) { gridShelf = gs; }

    @Override
    public void onBookAction(int event) {
        switch (event) {
            case 1:
                // The listener is unhooked first so that a later draw event does not fire it
                // again.
                if (gridShelf.dragView != null) {
                    gridShelf.dragView.setDrawListener((ShelfCallbacks.BookActionCallback) null);
                }
                IreaderApplication.getInstance().getHandler().post(new HideBookViewRunnable(this));
                break;
            default:
                break;
        }
    }
}
