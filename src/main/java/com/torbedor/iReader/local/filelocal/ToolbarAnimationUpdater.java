/*
 * On each animation frame, shifts wifiSendingView by the animated value and, once its shifted
 * bottom passes the toolbar's bottom, moves the given view to that bottom minus offset.
 */
package com.torbedor.iReader.local.filelocal;

import android.animation.ValueAnimator;
import android.view.View;

class ToolbarAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final LocalBookFragment fragment;
    final View view;
    final int offset;

    ToolbarAnimationUpdater(LocalBookFragment frag, View view1, int i) {
        fragment = frag;
        view = view1;
        offset = i;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator) {
        float translation = ((Float) valueanimator.getAnimatedValue()).floatValue();
        float bottom = (float) fragment.wifiSendingView.getBottom() + translation;
        fragment.wifiSendingView.setTranslationY(translation);
        // Example: bottom 100, toolbar bottom 120. A value of 40 gives 140, so the view moves to
        // 140 − offset; a value of 10 gives 110, and the view keeps its last translation.
        if (bottom > (float) fragment.mToolbar.getBottom()) {
            view.setTranslationY(bottom - (float) offset);
        }
    }
}
