/*
 * Posted after status code 1 to tell the fragment's current adapter that its data changed.
 */
package com.torbedor.iReader.cloud3.ui;

class NotifyDataChangedRunnable implements Runnable {
    final CloudFragmentStatusListener listener;

    NotifyDataChangedRunnable(CloudFragmentStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.getCurrentAdapter().notifyDataSetChanged();
    }
}
