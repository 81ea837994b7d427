package com.torbedor.iReader.operate.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The end of a move of the float: it takes input again and tells its listener where it went:
 * docked at an edge (type 1), hidden at the edge (2) or back out of hiding (3).
 */
class FloatAnimatorListener extends AnimatorListenerAdapter {
    final FloatView view;
    final int type;

    FloatAnimatorListener(FloatView view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setInputEnabled(true);
        FloatView.FloatListener listener = view.listener;
        if (listener == null) {
            return;
        }
        if (type == 1) {
            listener.onDock(view.getDockSide());
        } else if (type == 2) {
            listener.onHide(view.getPreviousDockSide());
        } else if (type == 3) {
            listener.onUndock(view.getDockSide());
        }
    }
}
