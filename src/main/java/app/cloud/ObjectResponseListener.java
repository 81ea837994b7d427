/*
 * Forwards only event code 6 to BookNoteSyncTask.handleCheckResponse, passing the data object
 * uncast; every other event, including errors, is ignored.
 */
package app.cloud;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class ObjectResponseListener implements HttpEventListener {
    final BookNoteSyncTask owner;

    ObjectResponseListener(BookNoteSyncTask owner) {
        this.owner = owner;
    }

    @Override
    public void onHttpEvent(HttpTask task, int eventCode, Object data) {
        switch (eventCode) {

            case 6:
                owner.handleCheckResponse(data);
                break;
            default:
                break;
        }
    }
}
