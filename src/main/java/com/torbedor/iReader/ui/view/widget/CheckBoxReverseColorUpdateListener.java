/*
 * Each frame stores the animated fraction, then blends startColor and baseColor with the
 * complementary weight 1 - fraction into currentColor. For example, fraction 0.25 passes 0.75. It
 * then schedules a redraw.
 */
package com.torbedor.iReader.ui.view.widget;

import android.animation.ValueAnimator;

class CheckBoxReverseColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SmoothCheckBox checkBox;

    CheckBoxReverseColorUpdateListener(SmoothCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        checkBox.colorFraction = (float) animation.getAnimatedValue();
        checkBox.currentColor = SmoothCheckBox.blendColor(checkBox.startColor, checkBox.baseColor, 1 - checkBox.colorFraction);
        checkBox.postInvalidate();
    }
}
