package com.torbedor.iReader.ui.extension.view;

import android.animation.Animator;

/** Starts the close-book animation once the view has its size. */
class EndAnimTask implements Runnable {
    final OpenBookView view;
    final Animator.AnimatorListener listener;

    EndAnimTask(OpenBookView view, Animator.AnimatorListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        view.prepare();
        view.runOpenAnimation(listener);
    }
}
