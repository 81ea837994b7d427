/*
 * Runs on the main thread after a failed create and chooses between a plain toast and the screen's
 * callback.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class CreateErrorRunnable
        implements Runnable {

    final int code;

    final String message;

    final CreateCallbackImpl parent;

    CreateErrorRunnable(CreateCallbackImpl parent, int code, String message) {
        this.parent = parent;
        this.code = code;
        this.message = message;
    }


    @Override
    public void run() {
        // Only code 0 together with the exact network-error text gives a toast; every other
        // failure goes to the callback, if one is set.
        if ((this.code == 0) && (APP.getString(R.string.tip_net_error).equals(this.message))) {
            APP.showToast(this.message);
        } else if (this.parent.callback != null) {
            this.parent.callback.onResult(this.code, this.message);
        }
    }
}
