/*
 * Routes HTTP events for a CloudDeleteTask. Event code 0 calls the owner's callback.onError with
 * that code, event code 6 passes the response bytes to handleResponse, and other codes are
 * ignored.
 */
package app.cloud;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class DeleteTaskListener implements HttpEventListener {
    final CloudDeleteTask owner;

    DeleteTaskListener(CloudDeleteTask owner) {
        this.owner = owner;
    }

    @Override
    public void onHttpEvent(HttpTask task, int eventCode, Object data) {
        switch (eventCode) {
            case 0:
                if (owner.callback != null)
                    owner.callback.onError(eventCode);
                break;
            case 6:
                CloudDeleteTask.handleResponse(owner, (byte[]) data);
                break;
        }
    }
}
