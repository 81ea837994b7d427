/*
 * Handles the item action callback of a book cell. Event 1 unhooks the callback from the cell
 * where the drag started, then posts a popup dismissal on the application handler. Any other event
 * is ignored.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.IreaderApplication;

// =============================================================
// ItemActionListener — clears the item callback and posts a refresh
// =============================================================
class ItemActionListener implements ShelfCallbacks.ItemActionCallback {

    final ViewGridBookShelf gridShelf;

    ItemActionListener(ViewGridBookShelf gs) { gridShelf = gs; }

    @Override
    public void onActionEvent(int event) {
        switch (event) {
            case 1:
                // The cell is looked up from dragStartX. If it has scrolled off screen it is null,
                // and only the dismissal runs.
                BookImageView bv = (BookImageView) gridShelf.getChildAt(gridShelf.dragStartX - gridShelf.getFirstVisiblePosition());
                if (bv != null) {
                    // Clearing the callback stops the same cell from delivering event 1 a second
                    // time.
                    bv.setActionCallback((ShelfCallbacks.ItemActionCallback) null);
                }
                // The dismissal is posted rather than run here, so it happens after the current
                // callback returns.
                IreaderApplication.getInstance().getHandler().post(new ItemActionDismissPopupRunnable(this));
                break;
            default:
                break;
        }
    }
}
