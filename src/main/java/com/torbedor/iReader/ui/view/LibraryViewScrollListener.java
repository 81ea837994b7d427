/*
 * Moves the held view's vertical scroll position to each animated value and resets horizontal
 * scroll to 0. The animator has to be built with int values for the Integer cast.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;
import android.view.View;

class LibraryViewScrollListener implements ValueAnimator.AnimatorUpdateListener{
    final LibraryFrameLayout layout;
    final View view;
    LibraryViewScrollListener(LibraryFrameLayout layout,View view){
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        view.scrollTo(0, value);
    }
}
