/*
 * Forwards a child subject's outcome to its ChapDownloadTask: success calls onChildFinished, and
 * failure passes the notification data to reportFailure.
 */
package app.eltetro;

import app.task.Observer2;
import app.task.Subject;

class CompletionCallback implements Observer2 {

    final ChapDownloadTask task;
    CompletionCallback(ChapDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onNotify(Subject subject, boolean success, Object data) {
        if (success) {
            task.onChildFinished();
        } else {
            task.reportFailure(data);
        }
    }
}
