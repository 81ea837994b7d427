/*
 * Puts a view on a hardware layer while an animation runs and sets it back to no layer when the
 * animation ends. Both steps happen only when the fragment's supportsAnimation flag is set.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.view.View;
import android.view.animation.Animation;

class FragmentAnimLayerListener implements Animation.AnimationListener {
    final SelectCategoryFragment fragment;
    final View view;

    FragmentAnimLayerListener(SelectCategoryFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    public void onAnimationEnd(Animation animation) {
        if (fragment.supportsAnimation) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        if (fragment.supportsAnimation) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
}
