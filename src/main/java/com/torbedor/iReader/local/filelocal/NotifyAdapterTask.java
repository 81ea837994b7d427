/*
 * Handler task that calls notifyDataSetChanged on the fragment's file adapter and does nothing
 * while that adapter is null.
 */
package com.torbedor.iReader.local.filelocal;

class NotifyAdapterTask implements Runnable {
    final ItemChangeListener owner;

    NotifyAdapterTask(ItemChangeListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        if (owner.fragment.fileAdapter != null) {
            owner.fragment.fileAdapter.notifyDataSetChanged();
        }
    }
}
