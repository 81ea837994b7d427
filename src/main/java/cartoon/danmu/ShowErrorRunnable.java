/*
 * Shows the server's error message as a toast and hides the progress dialog, on whatever handler
 * it is posted to.
 */
package cartoon.danmu;

import com.torbedor.iReader.app.APP;

class ShowErrorRunnable implements Runnable {
    final String message;
    final DanmuRequester requester;

    ShowErrorRunnable(DanmuRequester requester, String message) {
        this.requester = requester;
        this.message = message;
    }

    @Override
    public void run() {
        APP.showToast(message);
        APP.hideProgressDialog();
    }
}
