/*
 * Send timeout for FeeSmsCallback: when run, it posts 602, the same message as a failed send.
 */
package app.fee;

import com.torbedor.iReader.app.APP;

class SerialSmsFeeTimeout implements Runnable {
    final FeeSmsCallback owner;
    
    SerialSmsFeeTimeout(FeeSmsCallback task) {
        this.owner = task;
    }

    @Override
    public void run() {
        APP.sendEmptyMessage(602);
    }
}
