/*
 * Routes HTTP events for a CloudRestoreTask or any of its subclasses: codes 5 and 6 go to
 * parseResponse, code 0 goes to callback.onError(0), and other codes are ignored.
 */
package app.cloud;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class RestoreTaskListener implements HttpEventListener {

    final CloudRestoreTask owner;

    RestoreTaskListener(CloudRestoreTask owner) {
        this.owner = owner;
    }

    @Override
    public void onHttpEvent(HttpTask task, int eventCode, Object data) {
        switch (eventCode) {
            // Both codes hand data to parseResponse, which casts it to a byte array.
            case 5:
            case 6:
                owner.parseResponse(data);
                break;
            case 0:
                if (owner.callback != null)
                    owner.callback.onError(eventCode);
                break;
            default:
                break;
        }
    }
}
