package com.torbedor.iReader.ui.view.booklibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Keeps the grid locked while the fixed channels fade their backgrounds. */
class EditIconFadeListener extends AnimatorListenerAdapter {
    final DraggableGridView grid;

    EditIconFadeListener(DraggableGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        grid.locked = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        grid.locked = false;
    }
}
