/*
 * Relays a drag animation's start and end to the drag view's item listener as menu actions 1 and
 * 2, passing the dragged item's source and target indices. Repeats are ignored, and nothing is
 * sent when no listener is set.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

class BookDragAnimationListener implements Animation.AnimationListener {
    final BookDragView.DragInfo dragInfo;

    BookDragAnimationListener(BookDragView.DragInfo info) {
        dragInfo = info;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (dragInfo.dragView.itemListener != null)
            dragInfo.dragView.itemListener.onMenuAction(1, dragInfo.sourceIndex, dragInfo.targetIndex);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (dragInfo.dragView.itemListener != null)
            dragInfo.dragView.itemListener.onMenuAction(2, dragInfo.sourceIndex, dragInfo.targetIndex);
    }
}
