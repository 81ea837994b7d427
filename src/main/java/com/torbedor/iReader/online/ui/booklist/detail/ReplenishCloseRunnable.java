/*
 * Runs on the UI thread once the can-not-add update succeeds, setting the owner activity's toggle
 * icon to booklist_replenish_close.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.xincao.xdxssq.R;

class ReplenishCloseRunnable implements Runnable {

    final CanNotAddUpdateCallback callback;

    ReplenishCloseRunnable(CanNotAddUpdateCallback canNotAddUpdateCallback) {
        callback = canNotAddUpdateCallback;
    }

    @Override
    public void run() {
        callback.owner.activity.setToggleIcon(R.drawable.booklist_replenish_close);
    }
}
