/*
 * One-shot pre-draw hook that, after layout, animates a shift from the last visible position back
 * to the first visible one.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewTreeObserver;

class ReselectPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final ViewGridBookShelf gridShelf;
    final ViewTreeObserver observer;

    ReselectPreDrawListener(ViewGridBookShelf gs, ViewTreeObserver vto) {
        gridShelf = gs;
        observer = vto;
    }

    @Override
    public boolean onPreDraw() {
        observer.removeOnPreDrawListener(this);
        int lastPos = gridShelf.getLastVisiblePosition();
        // Both bounds are read during this pre-draw pass, so they reflect the new layout rather
        // than the one before it.
        gridShelf.animateShiftTogether(lastPos, gridShelf.getFirstVisiblePosition());
        return true;
    }
}
