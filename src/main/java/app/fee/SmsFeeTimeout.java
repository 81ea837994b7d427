/*
 * Send timeout for SmsFeeTask: when run, it posts 602 without the fee id, unlike a failed send.
 */
package app.fee;

import com.torbedor.iReader.app.APP;

class SmsFeeTimeout implements Runnable {
    final SmsFeeTask owner;
    
    SmsFeeTimeout(SmsFeeTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        APP.sendEmptyMessage(602);
    }
}
