/*
 * Each frame stores the animated fraction in colorFraction, passes baseColor, endColor and that
 * fraction to blendColor to get currentColor, then schedules a redraw.
 */
package com.torbedor.iReader.ui.view.widget;

import android.animation.ValueAnimator;

class CheckBoxColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SmoothCheckBox checkBox;

    CheckBoxColorUpdateListener(SmoothCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        checkBox.colorFraction = (float) animation.getAnimatedValue();
        checkBox.currentColor = SmoothCheckBox.blendColor(checkBox.baseColor, checkBox.endColor, checkBox.colorFraction);
        checkBox.postInvalidate();
    }
}
