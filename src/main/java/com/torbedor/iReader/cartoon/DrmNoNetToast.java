/*
 * Runnable that UpdateNotifyCallback posts to the application handler on message 0, showing the
 * open_book_drm_no_net toast.
 */
package com.torbedor.iReader.cartoon;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class DrmNoNetToast implements Runnable {
    final UpdateNotifyCallback owner;

    DrmNoNetToast(UpdateNotifyCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        APP.showToast(R.string.open_book_drm_no_net);
    }
}
