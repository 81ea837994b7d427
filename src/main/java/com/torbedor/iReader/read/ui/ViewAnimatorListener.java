package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Moves and resizes the views between their start and end y and height as the animator runs,
 * through View.setFrame.
 */
class ViewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final BookBrowserFragment fragment;
    final View[] views;
    final int[] yStart;
    final int[] yEnd;
    final int[] heightStart;
    final int[] heightEnd;
    final Method setFrame;

    ViewAnimatorListener(BookBrowserFragment fragment, View[] views, int[] yStart, int[] yEnd, int[] heightStart,
                         int[] heightEnd, Method setFrame) {
        this.fragment = fragment;
        this.views = views;
        this.yStart = yStart;
        this.yEnd = yEnd;
        this.heightStart = heightStart;
        this.heightEnd = heightEnd;
        this.setFrame = setFrame;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float f = (Float) animation.getAnimatedValue();
        for (int i = 0; i < views.length; i++) {
            View v = views[i];
            if (v == null || setFrame == null) {
                continue;
            }
            int top = (int) (yStart[i] + (yEnd[i] - yStart[i]) * f);
            int height = (int) (heightStart[i] + (heightEnd[i] - heightStart[i]) * f);
            try {
                setFrame.invoke(v, v.getLeft(), top, v.getRight(), top + height);
            } catch (Exception e) {
                // the view keeps its frame
            }
        }
    }
}
