/*
 * One-shot pre-draw hook that stores the given position as dragStartX after layout. It then
 * animates a shift from the last visible position back to that position, but only when
 * CloudSyncManager reports more than one entry.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewTreeObserver;

import app.bookshelf.sync.CloudSyncManager;

// =============================================================
// PreDrawSetPositionListener — animates position after layout
// =============================================================
class PreDrawSetPositionListener implements ViewTreeObserver.OnPreDrawListener {

    final ViewGridBookShelf gridShelf;
    final ViewTreeObserver observer;
    final int position;

    PreDrawSetPositionListener(ViewGridBookShelf gs, ViewTreeObserver vto, int pos) {
        gridShelf = gs;
        observer = vto;
        position = pos;
    }

    @Override
    public boolean onPreDraw() {
        observer.removeOnPreDrawListener(this);
        // dragStartX is updated even when no animation follows.
        gridShelf.dragStartX = position;
        int pos = gridShelf.getLastVisiblePosition();
        // With zero or one entry, the position is recorded but nothing moves.
        if (CloudSyncManager.getInstance().getEntryCount() > 1) {
            gridShelf.animateShiftTogether(pos, gridShelf.dragStartX);
        }
        return true;
    }
}
