/*
 * Forwards HTTP events of the magazine check to BookUpdateChecker. Only message type 5 is acted
 * on, and its object is taken as the reply text and parsed.
 */
package app.chapter;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class UpdateHttpListener implements HttpEventListener {
    final BookUpdateChecker owner;

    UpdateHttpListener(BookUpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public void onHttpEvent(HttpTask task, int msgType, Object obj) {
        switch (msgType) {
            case 5:
                owner.parseMagazineUpdates((String) obj);
                break;
            default:
                break;
        }
    }
}
