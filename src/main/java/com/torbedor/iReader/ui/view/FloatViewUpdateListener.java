/*
 * Animator update listener that writes each animated value into the float group's progress. If the
 * group holds exactly one child, it applies the progress-driven scale and offset to that child.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;

class FloatViewUpdateListener implements ValueAnimator.AnimatorUpdateListener{
    final FloatViewGroup floatGroup;


    FloatViewUpdateListener(FloatViewGroup floatGroup){
        this.floatGroup = floatGroup;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        floatGroup.progress = (Float) animation.getAnimatedValue();
        if(floatGroup.getChildCount()==1) {
            // For example, progress 0.5 with childWidth 200 gives x = 10 + 40 = 50, y = 10 and
            // scale 0.9.
            floatGroup.getChildAt(0).setTranslationX(floatGroup.childWidth * floatGroup.progress * 0.19999999f / 2 + floatGroup.progress * (floatGroup.childWidth * 0.8f / 2));
            floatGroup.getChildAt(0).setScaleX(1 - floatGroup.progress * 0.19999999f);
            floatGroup.getChildAt(0).setScaleY(1 - floatGroup.progress * 0.19999999f);
            floatGroup.getChildAt(0).setTranslationY(floatGroup.childWidth * floatGroup.progress * 0.19999999f / 2);
        }
    }


}
