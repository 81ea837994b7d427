package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewTreeObserver;

/**
 * After a reorder inside a folder, once the grid has laid out the new order, the cells between the
 * old and the new place slide into position.
 */
class FolderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ViewGridFolder folder;
    final ViewTreeObserver observer;
    final int position;

    FolderPreDrawListener(ViewGridFolder folder, ViewTreeObserver observer, int position) {
        this.folder = folder;
        this.observer = observer;
        this.position = position;
    }

    @Override
    public boolean onPreDraw() {
        observer.removeOnPreDrawListener(this);
        folder.animateShiftTogether(folder.dragStartY, position);
        return true;
    }
}
