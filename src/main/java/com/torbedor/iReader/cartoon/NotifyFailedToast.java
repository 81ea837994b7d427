/*
 * Runnable that UpdateNotifyCallback posts when the reply code is not 0, showing the
 * toast_update_notify_failed string.
 */
package com.torbedor.iReader.cartoon;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class NotifyFailedToast implements Runnable {
    final UpdateNotifyCallback owner;

    NotifyFailedToast(UpdateNotifyCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        APP.showToast(R.string.toast_update_notify_failed);
    }
}
