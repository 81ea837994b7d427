/*
 * Runs the scale listener's end action, if one was given, as its own posted task after a scale
 * animation has ended.
 */
package com.torbedor.iReader.bookshelf.ui;

class AnimationEndRunnable implements Runnable {
    final ScaleAnimationListener listener;

    AnimationEndRunnable(ScaleAnimationListener scaleAnimationListener) {
        this.listener = scaleAnimationListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The end action is optional, so a null one makes this task do nothing.
        if (this.listener.endAction != null) {
            this.listener.endAction.run();
        }
    }
}
