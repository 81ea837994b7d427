package com.torbedor.iReader.local.filelocal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The Wi-Fi sending banner has slid in under the toolbar: it stays where the animation left it.
 */
class WifiSendingAnimatorListener extends AnimatorListenerAdapter {
    final LocalBookFragment fragment;

    WifiSendingAnimatorListener(LocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.wifiSendingView.requestLayout();
    }
}
