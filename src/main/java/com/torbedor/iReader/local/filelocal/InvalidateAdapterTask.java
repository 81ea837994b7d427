/*
 * Handler task that calls notifyDataSetInvalidated on the fragment's index adapter and does
 * nothing when that adapter is null.
 */
package com.torbedor.iReader.local.filelocal;

class InvalidateAdapterTask implements Runnable {
    final FileIndexChangeListener owner;

    InvalidateAdapterTask(FileIndexChangeListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        if (owner.fragment.indexAdapter != null) {
            owner.fragment.indexAdapter.notifyDataSetInvalidated();
        }
    }
}
