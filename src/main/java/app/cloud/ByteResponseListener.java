/*
 * Forwards only event code 6 to BookNoteSyncTask.handleCompressedResponse, casting its data to a
 * byte array; every other event, including errors, is dropped without telling anyone.
 */
package app.cloud;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class ByteResponseListener implements HttpEventListener {
    final BookNoteSyncTask owner;

    ByteResponseListener(BookNoteSyncTask owner) {
        this.owner = owner;
    }

    @Override
    public void onHttpEvent(HttpTask task, int eventCode, Object data) {
        switch (eventCode) {

            case 6:
                owner.handleCompressedResponse((byte[]) data);
                break;
            default:
                break;
        }
    }
}
