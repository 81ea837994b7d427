/*
 * Cancels the pending CacheHttpChannel request when the progress dialog reports a cancel;
 * RelationManager.openVoiceBook passes it to APP.showProgressDialog together with that request.
 */
package app.audio.entry;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.CacheHttpChannel;

class CancelListener implements APP.ProgressCancelListener {
    final RelationManager owner;
    final CacheHttpChannel request;

    CancelListener(RelationManager owner, CacheHttpChannel request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onCancel(Object obj) {
        request.cancel();
    }
}
