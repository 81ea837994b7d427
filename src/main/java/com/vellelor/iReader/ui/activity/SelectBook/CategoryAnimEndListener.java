/*
 * Passes the fragment's selection mask to its selection listener once an animation ends. It does
 * nothing while no listener is set or while the fragment has no activity.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.view.animation.Animation;

class CategoryAnimEndListener implements Animation.AnimationListener {
    final SelectCategoryFragment fragment;

    CategoryAnimEndListener(SelectCategoryFragment fragment) {
        this.fragment = fragment;
    }

    public void onAnimationEnd(Animation animation) {
        if (fragment.selectionListener == null) {
            return;
        }
        if (fragment.getActivity() == null) {
            return;
        }
        SelectCategoryFragment current = fragment;
        SelectCategoryFragment.OnSelectionChangedListener listener = current.selectionListener;
        // The mask is read when the animation ends, so toggles made while it ran are included.
        int mask = fragment.selectedMask;
        listener.onSelectionChanged(mask);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
