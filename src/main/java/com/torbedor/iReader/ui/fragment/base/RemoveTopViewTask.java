/*
 * Removes the container's last, topmost child through removeViewInLayout. It does nothing if the
 * container is already empty when it runs.
 */
package com.torbedor.iReader.ui.fragment.base;

class RemoveTopViewTask implements Runnable {
    final FragmentViewContainer container;

    RemoveTopViewTask(FragmentViewContainer fragmentViewContainer) {
        container = fragmentViewContainer;
    }

    @Override
    public void run() {
        if (container.getChildCount() != 0) {
            container.removeViewInLayout(container.getChildAt(container.getChildCount() - 1));
        }
    }
}
