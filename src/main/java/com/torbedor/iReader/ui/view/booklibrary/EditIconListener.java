package com.torbedor.iReader.ui.view.booklibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

/** Shows a channel's edit icon as edit mode starts and hides it once edit mode has ended. */
class EditIconListener extends AnimatorListenerAdapter {
    final DraggableGridView grid;
    final ImageView icon;
    final int position;

    EditIconListener(DraggableGridView grid, ImageView icon, int position) {
        this.grid = grid;
        this.icon = icon;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        grid.locked = true;
        if (grid.editMode) {
            icon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        grid.locked = false;
        if (!grid.editMode) {
            icon.setVisibility(View.GONE);
        }
    }
}
