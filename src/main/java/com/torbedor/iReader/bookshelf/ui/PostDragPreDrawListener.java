/*
 * One-shot pre-draw hook that DragEndRunnable installs. On the first layout after the shelf
 * changes, it removes itself, posts the popup dismissal and, if the drag's start cell is visible,
 * animates the shift from that cell to just past the last visible item.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewTreeObserver;

class PostDragPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final DragEndRunnable outer;
    final ViewTreeObserver observer;

    PostDragPreDrawListener(DragEndRunnable outerRef, ViewTreeObserver vto) {
        outer = outerRef;
        observer = vto;
    }

    @Override
    public boolean onPreDraw() {
        // Removing the listener first keeps it to one run. Returning true lets the frame draw.
        observer.removeOnPreDrawListener(this);
        outer.gridShelf.post(new PostDragDismissPopupRunnable(this));
        // The start position must lie within the visible range, ends included.
        // ReloadPreDrawListener excludes the last visible position instead.
        if (outer.gridShelf.dragStartX >= outer.gridShelf.getFirstVisiblePosition() && outer.gridShelf.dragStartX <= outer.gridShelf.getLastVisiblePosition()) {
            int pos = outer.gridShelf.getLastVisiblePosition();
            // With last visible 10 and a count of 20, the end becomes 11. If last visible equals
            // the count, the decrement and increment cancel, and the end is the count.
            if (pos == outer.gridShelf.getAdapter().getCount()) {
                pos--;
            }
            pos++;
            outer.gridShelf.animateShiftTogether(outer.gridShelf.dragStartX, pos);
        }
        return true;
    }
}
