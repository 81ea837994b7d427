/*
 * Lets the user abort the running restore request from the progress dialog.
 */
package app.bookshelf.sync;

import com.torbedor.iReader.app.APP;

class CancelListener implements APP.ProgressCancelListener {
    final CloudSyncManager manager;

    CancelListener(CloudSyncManager manager) {
        this.manager = manager;
    }

    public void onCancel(Object param) {
        // Setting downloading to true makes both restore listeners ignore every later event from
        // the cancelled task.
        manager.downloading = true;
        manager.httpTask.cancel();
    }
}
