package com.torbedor.iReader.ui.view.booklibrary;

import android.animation.ValueAnimator;
import android.view.View;

/** Moves a dropped channel from where it was let go to its slot, shrinking it back to size. */
class DragUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DraggableGridView grid;
    final float startY;
    final int[] target;
    final float startX;
    final float startScaleX;
    final float startScaleY;

    DragUpdateListener(DraggableGridView grid, float startY, int[] target, float startX, float startScaleX, float startScaleY) {
        this.grid = grid;
        this.startY = startY;
        this.target = target;
        this.startX = startX;
        this.startScaleX = startScaleX;
        this.startScaleY = startScaleY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View view = grid.dragView;
        if (view == null) {
            return;
        }
        float f = (float) animation.getAnimatedValue();
        view.setX(startX + (target[0] - startX) * f);
        view.setY(startY + (target[1] - startY) * f);
        view.setScaleX(startScaleX + (1f - startScaleX) * f);
        view.setScaleY(startScaleY + (1f - startScaleY) * f);
    }
}
