/*
 * Receives the HTTP events of a CloudBookNoteUploadTask and ignores all of them, so the upload's
 * outcome is never reported.
 */
package app.cloud;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class NoteUploadListener implements HttpEventListener {
    final CloudBookNoteUploadTask owner;

    NoteUploadListener(CloudBookNoteUploadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onHttpEvent(HttpTask task, int eventCode, Object data) {
    }
}
