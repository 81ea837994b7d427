/*
 * When the animation ends, posts a CloudResetRunnable through the application's shared handler, so
 * the edit-mode teardown for this fragment and panel runs as a later message, not inside the
 * animation callback.
 */
package com.torbedor.iReader.cloud3.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.torbedor.iReader.app.IreaderApplication;

class CloudAnimEndListener extends AnimatorListenerAdapter {
    final CloudFragment fragment;
    final CloudBaseAdapter panel;
    CloudAnimEndListener(CloudFragment f, CloudBaseAdapter p) { this.fragment = f; this.panel = p; }
    @Override
    public void onAnimationEnd(Animator animation) {
        IreaderApplication.getInstance().getHandler().post(new CloudResetRunnable(this));
    }
}
