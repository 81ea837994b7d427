/*
 * Runnable posted after a code 0 reply; it picks the on or off toast from the owning cache's
 * updateNotifyOn as it stands when the Runnable runs.
 */
package com.torbedor.iReader.cartoon;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class NotifyOnToast implements Runnable {
    final UpdateNotifyCallback owner;

    NotifyOnToast(UpdateNotifyCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        APP.showToast(owner.owner.updateNotifyOn ? R.string.toast_update_notify_on : R.string.toast_update_notify_off);
    }
}
