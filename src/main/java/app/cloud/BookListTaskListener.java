/*
 * Routes HTTP events for a CloudBookListTask. Event code 0 sends an error with an empty message to
 * the owner's listener, and event code 6 passes the response bytes to the owner's parser.
 */
package app.cloud;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class BookListTaskListener implements HttpEventListener {
    final CloudBookListTask owner;

    BookListTaskListener(CloudBookListTask owner) {
        this.owner = owner;
    }

    @Override
    public void onHttpEvent(HttpTask task, int eventCode, Object data) {
        // Any other event code falls through and is ignored.
        switch (eventCode) {
            case 0:
                if (owner.listener != null) {
                    owner.listener.onError("");
                }

                break;
            case 6:
                CloudBookListTask.handleResponse(owner, (byte[]) data);
                break;
        }
    }
}
