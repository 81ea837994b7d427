/*
 * Handles the user cancelling the chapter download progress dialog by hiding the dialog and
 * cancelling the manager's current front task.
 */
package app.eltetro;

import com.torbedor.iReader.app.APP;

class CancelDialogListener implements APP.ProgressCancelListener {

    final ChapDownloadTask2 task;
    CancelDialogListener(ChapDownloadTask2 task) {
        this.task = task;
    }
    @Override
    public void onCancel(Object waitDialog) {
        APP.hideProgressDialog();
        ReadOrderTaskManager.getInstance().cancelFrontTask();
    }
}
