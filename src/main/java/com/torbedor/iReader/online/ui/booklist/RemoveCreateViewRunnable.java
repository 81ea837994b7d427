/*
 * Last step of hiding the popup: it reaches the popup through the listener and the
 * HideSeekPanelRunnable it holds, removes createView from its parent, and clears the field so the
 * next show inflates a fresh view.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.ViewGroup;
import android.view.ViewParent;

class RemoveCreateViewRunnable
        implements Runnable {

    final HideAnimationListener holder;

    RemoveCreateViewRunnable(HideAnimationListener hideanimationlistener) {
        super();
        holder = hideanimationlistener;
    }

    @Override
    public void run() {
        if (holder.runnable.popup.createView != null) {
            ViewParent parent = holder.runnable.popup.createView.getParent();
            // When createView is not attached, nothing is removed and the field is kept.
            if (parent != null) {
                ((ViewGroup) parent).removeView(holder.runnable.popup.createView);
                holder.runnable.popup.createView = null;
            }
        }
    }
}
