/*
 * Waits for the popup's fade-out to end and then posts RemoveViewTask to the application handler.
 * This way the view is detached after the animation callback has returned, not during it.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.animation.Animation;

import com.torbedor.iReader.app.IreaderApplication;

class FadeOutListener implements Animation.AnimationListener {

    final BookShelfRecommendWindow window;

    FadeOutListener(BookShelfRecommendWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        IreaderApplication.getInstance().getHandler().post(new RemoveViewTask(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
