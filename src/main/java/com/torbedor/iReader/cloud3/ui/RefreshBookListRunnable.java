/*
 * Posted after status code 2 to leave edit mode for the fragment's current adapter through
 * exitEditMode.
 */
package com.torbedor.iReader.cloud3.ui;

class RefreshBookListRunnable implements Runnable {
    final CloudFragmentStatusListener listener;

    RefreshBookListRunnable(CloudFragmentStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.exitEditMode(listener.fragment.getCurrentAdapter());
    }
}
