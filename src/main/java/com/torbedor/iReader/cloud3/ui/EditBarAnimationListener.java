/*
 * After the bottom edit bar's entrance animation ends, posts ShowEditBarRunnable to the
 * application handler, so that the list padding and shadow use the bar's laid-out height.
 */
package com.torbedor.iReader.cloud3.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.torbedor.iReader.app.IreaderApplication;

class EditBarAnimationListener extends AnimatorListenerAdapter {
    final EditModeLongClickListener owner;

    EditBarAnimationListener(EditModeLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        IreaderApplication.getInstance().getHandler().post(new ShowEditBarRunnable(this));
    }
}
