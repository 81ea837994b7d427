/*
 * Runnable that UpdateNotifyCallback posts when the reply fails JSON parsing, showing the
 * toast_update_notify_failed string.
 */
package com.torbedor.iReader.cartoon;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class NotifyErrorToast implements Runnable {
    final UpdateNotifyCallback owner;

    NotifyErrorToast(UpdateNotifyCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        APP.showToast(R.string.toast_update_notify_failed);
    }
}
