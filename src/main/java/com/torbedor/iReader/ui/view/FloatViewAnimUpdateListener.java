/*
 * Update listener for the animator that FloatViewAnimRunnable starts. Each frame it stores the
 * animated value as the float group's progress. When the group has exactly one child, it shrinks
 * and shifts that child in proportion to the progress.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;

class FloatViewAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener{
    final FloatViewAnimRunnable runnable;


    FloatViewAnimUpdateListener(FloatViewAnimRunnable runnable){
        this.runnable = runnable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        runnable.floatGroup.progress = (Float) animation.getAnimatedValue();
        if(runnable.floatGroup.getChildCount()==1) {
            // At progress 1 the child is scaled to 0.8 and moved 0.1 plus 0.4, that is 0.5 times
            // childWidth right, and 0.1 times childWidth down. At progress 0 it is untransformed.
            runnable.floatGroup.getChildAt(0).setTranslationX(runnable.floatGroup.childWidth * runnable.floatGroup.progress * 0.19999999f / 2 + runnable.floatGroup.progress * (runnable.floatGroup.childWidth * 0.8f / 2));
            runnable.floatGroup.getChildAt(0).setScaleX(1 - runnable.floatGroup.progress * 0.19999999f);
            runnable.floatGroup.getChildAt(0).setScaleY(1 - runnable.floatGroup.progress * 0.19999999f);
            runnable.floatGroup.getChildAt(0).setTranslationY(runnable.floatGroup.childWidth * runnable.floatGroup.progress * 0.19999999f / 2);
        }
    }


}
