/*
 * Animator update listener that scrolls the held view to x 0 and y equal to each animated value.
 * The animator must produce Integer values, or the cast fails.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;
import android.view.View;

class LibraryScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener{
    final LibraryFrameLayout layout;
    final View view;
    LibraryScrollUpdateListener(LibraryFrameLayout layout,View view){
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        view.scrollTo(0, value);
    }
}
