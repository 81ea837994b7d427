/*
 * Handles each send result for FeeSmsCallback. Success with sendIndex + 1 equal to the address
 * count posts 601 with the fee id and 1. Other successes continue, either after a confirm wait
 * longer than one second, carried as a delayed 606 message holding the task under "feeSMS", or at
 * once via notifySuccess. Failure posts 602.
 */
package app.fee;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PhoneBindManager;

class SerialSmsFeeCallback implements PhoneBindManager.PhoneBindCallback {
    final FeeSmsCallback owner;
    
    SerialSmsFeeCallback(FeeSmsCallback task) {
        this.owner = task;
    }

    @Override
    public void onResult(int result, Object obj) {
        if (result == 1) {
            if (this.owner.sendIndex + 1 == this.owner.smsAddresses.length) {
                APP.sendMessage(601, this.owner.feeId, 1);
            } else {
                if (this.owner.confirmWaitMs > 1000) {
                    Message msg = new Message();
                    msg.what = 606;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("feeSMS", this.owner);
                    msg.setData(bundle);
                    APP.sendMessageDelay(msg, this.owner.confirmWaitMs);
                } else {
                    this.owner.notifySuccess();
                }
            }
        } else {
            APP.sendEmptyMessage(602);
        }
    }
}
