/*
 * Removes the container's last, topmost child without requesting layout. It is posted by
 * ContainerAnimationListener on cancel and rechecks the child count because children may change
 * before it runs.
 */
package com.torbedor.iReader.ui.fragment.base;

class RemoveTopViewAfterAnimTask implements Runnable {
    final ContainerAnimationListener owner;

    RemoveTopViewAfterAnimTask(ContainerAnimationListener containerAnimationListener) {
        owner = containerAnimationListener;
    }

    @Override
    public void run() {
        if (owner.container.getChildCount() != 0) {
            owner.container.removeViewInLayout(owner.container.getChildAt(owner.container.getChildCount() - 1));
        }
    }
}
