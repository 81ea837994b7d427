package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;

/**
 * Animates the float group's progress from its current value to 0, reusing one animator.
 */
class FloatViewAnimRunnable implements Runnable{
    final FloatViewGroup floatGroup;


    FloatViewAnimRunnable(FloatViewGroup floatGroup){
        this.floatGroup = floatGroup;
    }

    @Override
    public void run() {
        if (floatGroup.animator != null && floatGroup.animator.isRunning()){
            floatGroup.animator.cancel();
        }
        if (floatGroup.animator == null){
            floatGroup.animator = ValueAnimator.ofFloat(1f,0f);
        }else {
            // Starts from the current progress so a cancelled animation resumes without a jump.
            floatGroup.animator.setFloatValues(floatGroup.progress,0f);
        }
        // Duration is proportional to what remains, e.g. progress 0.5 takes 125 ms.
        floatGroup.animator.setDuration((long) (250*floatGroup.progress));
        // The animator is kept between runs, so the previous run's listener is dropped before a
        // new one is added.
        floatGroup.animator.removeAllUpdateListeners();
        floatGroup.animator.addUpdateListener(new FloatViewAnimUpdateListener(this));
        floatGroup.animator.start();

    }


}
