package com.torbedor.iReader.ui.view.booklibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Marks the grid as reordering while channels shift; the shift into the drop slot ends it. */
class ReorderAnimListener extends AnimatorListenerAdapter {
    final DraggableGridView grid;
    final boolean isDropTarget;

    ReorderAnimListener(DraggableGridView grid, boolean isDropTarget) {
        this.grid = grid;
        this.isDropTarget = isDropTarget;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        grid.reordering = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (isDropTarget) {
            grid.reordering = false;
        }
    }
}
