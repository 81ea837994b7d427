/*
 * One-shot pre-draw hook that clamps dragStartY into the visible range after layout and then
 * animates a shift between that position and the given one. When the clamped value is -1, it
 * shifts from the given position to one before the last visible position instead.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewTreeObserver;

class PreDrawFocusListener implements ViewTreeObserver.OnPreDrawListener {

    final ViewGridBookShelf gridShelf;
    final ViewTreeObserver observer;
    final int position;

    PreDrawFocusListener(ViewGridBookShelf gs, ViewTreeObserver vto, int pos) {
        gridShelf = gs;
        observer = vto;
        position = pos;
    }

    @Override
    public boolean onPreDraw() {
        observer.removeOnPreDrawListener(this);
        // For a visible range of 4 to 12, a dragStartY of 15 becomes 12 and a value of 2 becomes
        // 4. The clamped value is written back to the shelf.
        if (gridShelf.dragStartY > gridShelf.getLastVisiblePosition()) {
            gridShelf.dragStartY = gridShelf.getLastVisiblePosition();
        } else if (gridShelf.dragStartY < gridShelf.getFirstVisiblePosition()) {
            gridShelf.dragStartY = gridShelf.getFirstVisiblePosition();
        }
        // The -1 case also reverses direction, with the given position as the start of the shift.
        if (gridShelf.dragStartY == -1) {
            gridShelf.animateShiftTogether(position, gridShelf.getLastVisiblePosition() - 1);
        } else {
            gridShelf.animateShiftTogether(gridShelf.dragStartY, position);
        }
        return true;
    }
}
