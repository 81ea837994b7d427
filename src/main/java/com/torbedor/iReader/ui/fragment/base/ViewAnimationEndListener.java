/*
 * When a view's animation ends, posts ViewRemoveTask to run 80 ms later on the application
 * handler, which takes the view out of the container. The start and repeat callbacks do nothing.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.view.View;
import android.view.animation.Animation;

import com.torbedor.iReader.app.IreaderApplication;

class ViewAnimationEndListener implements Animation.AnimationListener {
    final FragmentViewContainer container;
    /**
     * The view to remove is fixed at construction, not taken from the animation.
     */
    final View view;

    ViewAnimationEndListener(FragmentViewContainer fragmentViewContainer, View view) {
        container = fragmentViewContainer;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        IreaderApplication.getInstance().getHandler().postDelayed(new ViewRemoveTask(this), 80L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
