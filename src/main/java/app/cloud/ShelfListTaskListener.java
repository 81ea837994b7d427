/*
 * Routes HTTP events for a CloudShelfListTask. Event code 6 casts the data to bytes for
 * handleResponse, event code 0 goes to notifyResult, and any other code is ignored.
 */
package app.cloud;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class ShelfListTaskListener implements HttpEventListener {
    final CloudShelfListTask owner;

    ShelfListTaskListener(CloudShelfListTask owner) {
        this.owner = owner;
    }

    @Override
    public void onHttpEvent(HttpTask task, int eventCode, Object data) {
        switch (eventCode) {
            case 6:
                CloudShelfListTask.handleResponse(owner, (byte[]) data);
                break;
            case 0:
                owner.notifyResult(eventCode);
                break;
        }
    }
}
