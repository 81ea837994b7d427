/*
 * Allows back animation on the container again and removes the animated view from it without
 * requesting layout. It runs 80 ms after that view's animation ends.
 */
package com.torbedor.iReader.ui.fragment.base;

class ViewRemoveTask implements Runnable {
    final ViewAnimationEndListener owner;

    ViewRemoveTask(ViewAnimationEndListener viewAnimationEndListener) {
        owner = viewAnimationEndListener;
    }

    @Override
    public void run() {
        // The flag is set before removal, so it is restored even for a view that is no longer a
        // child.
        owner.container.canAnimateBack = true;
        owner.container.removeViewInLayout(owner.view);
    }
}
