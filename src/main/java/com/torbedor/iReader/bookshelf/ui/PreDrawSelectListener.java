/*
 * One-shot pre-draw hook that clamps dragStartY into the visible range after layout, then animates
 * a shift from that clamped position to the given one. Unlike PreDrawFocusListener, it has no
 * separate path for -1.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewTreeObserver;

class PreDrawSelectListener implements ViewTreeObserver.OnPreDrawListener {

    final ViewGridBookShelf gridShelf;
    final ViewTreeObserver observer;
    final int position;

    PreDrawSelectListener(ViewGridBookShelf gs, ViewTreeObserver vto, int pos) {
        gridShelf = gs;
        observer = vto;
        position = pos;
    }

    @Override
    public boolean onPreDraw() {
        observer.removeOnPreDrawListener(this);
        // For a visible range of 0 to 8, a dragStartY of 11 becomes 8. The shelf field itself is
        // changed, not just a local copy.
        if (gridShelf.dragStartY > gridShelf.getLastVisiblePosition()) {
            gridShelf.dragStartY = gridShelf.getLastVisiblePosition();
        } else if (gridShelf.dragStartY < gridShelf.getFirstVisiblePosition()) {
            gridShelf.dragStartY = gridShelf.getFirstVisiblePosition();
        }
        // The shift runs from the clamped start to the stored target position.
        gridShelf.animateShiftTogether(gridShelf.dragStartY, position);
        return true;
    }
}
