/*
 * One-shot pre-draw hook that ReloadRunnable installs. After layout it removes itself, posts the
 * drag-view release and, if the start cell lies before the last visible item, animates a shift
 * from there to the last visible position.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewTreeObserver;

class ReloadPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final ReloadRunnable outer;
    final ViewTreeObserver observer;

    ReloadPreDrawListener(ReloadRunnable rr, ViewTreeObserver vto) {
        outer = rr;
        observer = vto;
    }

    @Override
    public boolean onPreDraw() {
        observer.removeOnPreDrawListener(this);
        outer.gridShelf.post(new ReleaseDragViewRunnable2(this));
        // The upper bound here is strict, so a drag that started on the last visible cell gets no
        // shift animation.
        if (outer.gridShelf.dragStartX >= outer.gridShelf.getFirstVisiblePosition() && outer.gridShelf.dragStartX < outer.gridShelf.getLastVisiblePosition()) {
            int pos = outer.gridShelf.getLastVisiblePosition();
            // Unlike PostDragPreDrawListener, the end is not advanced by one. With last visible 10
            // and a count of 20, the shift ends at 10.
            if (pos == outer.gridShelf.getAdapter().getCount()) {
                pos--;
            }
            outer.gridShelf.animateShiftTogether(outer.gridShelf.dragStartX, pos);
        }
        return true;
    }
}
