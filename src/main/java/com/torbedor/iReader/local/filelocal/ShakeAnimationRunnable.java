/*
 * Plays the shake animation resource on the given view. A fresh Animation is loaded from the
 * view's context on every run, so the runnable can be posted again for the same view.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.vellelor.xincao.xdxssq.R;

class ShakeAnimationRunnable implements Runnable {
    final FileListAdapter outer;
    final View view;

    ShakeAnimationRunnable(FileListAdapter filelistadapter, View view1) {
        outer = filelistadapter;
        view = view1;
    }

    @Override
    public void run() {
        Object obj = AnimationUtils.loadAnimation(view.getContext(), R.anim.shake);
        view.startAnimation(((Animation) (obj)));
    }
}
