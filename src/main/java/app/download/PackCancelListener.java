/*
 * Handles a cancel on the pack progress dialog: it cancels the pack task by path. Then, if a
 * current task remains and its book file exists, it notifies the manager so that chapter is still
 * delivered.
 */
package app.download;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

class PackCancelListener implements APP.ProgressCancelListener {
    final PackDownloadManager manager;

    PackCancelListener(PackDownloadManager packDownloadManager) {
        this.manager = packDownloadManager;
    }

    @Override
    public void onCancel(Object path) {
        PackDownloadManager.getInstance().cancelTask((String) path);
        if ((this.manager.currentTask != null)
                && (FILE.isExist(this.manager.currentTask.getFilePath()))) {
            int bookId = this.manager.currentTask.getBookId();
            this.manager.notifyTaskFinished(this.manager.currentTask.getFilePath(),
                    PATH.getChapPathName(bookId, this.manager.currentTask.getChapterId()), bookId,
                    this.manager.currentTask.getChapterId());
        }
    }
}
