/*
 * Hides the grid cell where the current drag began, so that only the floating drag view shows the
 * book.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

// =============================================================
// HideBookViewRunnable — hides the dragged book view
// =============================================================
class HideBookViewRunnable implements Runnable {

    final BookActionListener outer;

    HideBookViewRunnable(BookActionListener ml) { outer = ml; }

    @Override
    public void run() {
        // The adapter position is turned into a child index. Off-screen cells give null and are
        // skipped.
        BookImageView bv = (BookImageView) outer.gridShelf.getChildAt(
                outer.gridShelf.dragStartX - outer.gridShelf.getFirstVisiblePosition());
        if (bv != null) {
            bv.setVisibility(View.INVISIBLE);
        }
    }
}
