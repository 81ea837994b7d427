/*
 * Send result for SmsFeeTask: success on the last entry posts 601 with the fee id and 1, success
 * on an earlier entry posts 605, and failure posts 602 with the fee id and 0.
 */
package app.fee;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PhoneBindManager;

class SmsFeeCallback implements PhoneBindManager.PhoneBindCallback {
    final SmsFeeTask owner;
    
    SmsFeeCallback(SmsFeeTask task) {
        this.owner = task;
    }

    @Override
    public void onResult(int result, Object obj) {
        if (result == 1) {
            if (this.owner.sendIndex + 1 == this.owner.smsAddresses.length) {
                APP.sendMessage(601, this.owner.feeId, 1);
            } else {
                APP.sendEmptyMessage(605);
            }
        } else {
            APP.sendMessage(602, this.owner.feeId, 0);
        }
    }
}
