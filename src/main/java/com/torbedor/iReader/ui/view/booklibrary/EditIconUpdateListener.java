package com.torbedor.iReader.ui.view.booklibrary;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/** Grows the edit icon in as edit mode starts and shrinks it away as it ends. */
class EditIconUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DraggableGridView grid;
    final ImageView icon;

    EditIconUpdateListener(DraggableGridView grid, ImageView icon) {
        this.grid = grid;
        this.icon = icon;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float f = (float) animation.getAnimatedValue();
        float scale = grid.editMode ? f : 1f - f;
        icon.setScaleX(scale);
        icon.setScaleY(scale);
    }
}
