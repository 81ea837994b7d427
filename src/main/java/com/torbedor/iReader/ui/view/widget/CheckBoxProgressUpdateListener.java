/*
 * Copies each frame's value from a float ValueAnimator into SmoothCheckBox.drawProgress and
 * schedules a redraw with postInvalidate; the cast fails if the animator yields non-float values.
 */
package com.torbedor.iReader.ui.view.widget;

import android.animation.ValueAnimator;

class CheckBoxProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SmoothCheckBox checkBox;

    CheckBoxProgressUpdateListener(SmoothCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        checkBox.drawProgress = (float) animation.getAnimatedValue();
        checkBox.postInvalidate();
    }
}
