package com.torbedor.iReader.ui.view.booklibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** The dropped channel has reached its slot: the drag is over. */
class DragEndListener extends AnimatorListenerAdapter {
    final DraggableGridView grid;

    DragEndListener(DraggableGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        grid.settling = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        grid.settling = false;
        grid.finishDrag();
    }
}
