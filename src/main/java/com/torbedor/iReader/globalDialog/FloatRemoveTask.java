/*
 * Runs after the close fade-out ends. It detaches the fragment's floating view from its parent if
 * the view is still attached, then clears mFloatView so the next float image load inflates a fresh
 * view.
 */
package com.torbedor.iReader.globalDialog;

import android.view.ViewGroup;

class FloatRemoveTask implements Runnable {
    final FloatAnimationListener parent;

    FloatRemoveTask(FloatAnimationListener floatAnimationListener) {
        this.parent = floatAnimationListener;
    }

    @Override
    public void run() {
        if (this.parent.parent.parent.fragment.mFloatView.getParent() != null) {
            ((ViewGroup) this.parent.parent.parent.fragment.mFloatView.getParent()).removeView(this.parent.parent.parent.fragment.mFloatView);
        }
        this.parent.parent.parent.fragment.mFloatView = null;
    }
}
