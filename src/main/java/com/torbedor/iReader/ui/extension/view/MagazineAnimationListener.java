package com.torbedor.iReader.ui.extension.view;

import android.view.animation.Animation;

/**
 * End of a MagazineView slide: a page slid out while closing tells the touch callback (the view is
 * done); a page that sprang back leaves the view open.
 */
class MagazineAnimationListener implements Animation.AnimationListener {
    final MagazineView view;

    MagazineAnimationListener(MagazineView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (view.state == MagazineView.STATE_CLOSING && view.direction == MagazineView.DIRECTION_BACKWARD) {
            if (view.touchCallBackListener != null) {
                view.touchCallBackListener.OnTouchCallBack();
            }
        } else {
            view.state = MagazineView.STATE_OPEN;
            view.scrollOffset = 0;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
