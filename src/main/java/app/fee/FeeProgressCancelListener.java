/*
 * Cancelling the fee progress dialog stops the pending SMS send, removes any queued 606 message
 * and posts 603.
 */
package app.fee;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PhoneBindManager;

class FeeProgressCancelListener implements APP.ProgressCancelListener {
    final FeeOrderBase owner;
    
    FeeProgressCancelListener(FeeOrderBase task) {
        this.owner = task;
    }

    @Override
    public void onCancel(Object obj) {
        PhoneBindManager.cancelSms();
        APP.removeMessage(606);
        APP.sendEmptyMessage(603);
    }
}
