/*
 * Observer for one file step of a ChapDownloadTask, where key is the path that step produced. On
 * success it finishes the work that matches that path: renaming the resource file to its versioned
 * name, importing the book into its catalog, or unpacking the preloaded resource archive. It then
 * reports the child as finished, and failures go to reportFailure.
 */
package app.eltetro;

import app.valvivio.ValviVioHelper;
import app.task.Observer2;
import app.task.Subject;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import download.DownloadTask;

class UnzipCallback implements Observer2 {
    final ChapDownloadTask task;
    final String key;
    UnzipCallback(ChapDownloadTask task, String key) {
        this.task = task;
        this.key = key;
    }

    @Override
    public void onNotify(Subject subject, boolean success, Object data) {
        if (success) {
            // The resource file is renamed using the version that core.getSerialEpubPubResVersion
            // reads from the file itself.
            if (task.resPath != null && task.resPath.equals(key)) {
                int pubResVersion = core.getSerialEpubPubResVersion(task.resPath);
                String newName = PATH.getValviVioResPathName(task.info.bookId, pubResVersion);
                FILE.rename(task.resPath, newName);
            }
            // Book import is skipped for localOnly tasks and when there is no catalog.
            if (task.catalog != null && task.bookPath != null && task.bookPath.equals(key)
                    && !task.localOnly) {
                ValviVioHelper.importSerializedBook(task.catalog, task.info, null);
            }
            if (task.preResPath != null && task.preResPath.equals(key)) {
                // Unpacking the preloaded resources into bookPath must succeed; otherwise the
                // failure is reported and onChildFinished is not called.
                boolean unZipSuccess = ValviVioHelper.unzipValviVio(task.info.bookId, task.preResPath, task.bookPath);
                if (!unZipSuccess) {
                    task.reportFailure("unZipSuccess=false,preZipResPathName=" + task.preResPath);
                    return;
                }
                if (task.resPath != null) {
                    int pubResVersion = core.getSerialEpubPubResVersion(task.resPath);
                    String newName = PATH.getValviVioResPathName(task.info.bookId, pubResVersion);
                    FILE.rename(task.resPath,newName);
                }
                if (task.bookPath != null) {
                    // A registered whole-book download for the same path with status 4 or -1 is
                    // removed, together with its database record, before the import.
                    if (ReadOrderTaskManager.getInstance().getReadConfig().getCommonTask(task.bookPath) != null) {
                        DownloadTask mTask = ReadOrderTaskManager.getInstance().getReadConfig().getTask(task.bookPath);
                        if (mTask.mDownloadInfo != null && (mTask.mDownloadInfo.status == 4 || mTask.mDownloadInfo.status == -1)) {
                            ReadOrderTaskManager.getInstance().getReadConfig().removeTask(task.bookPath);
                            DBAdapter.getInstance().deleteBook(task.bookPath);
                        }
                    }

                    if (task.catalog != null && !task.localOnly) {
                        ValviVioHelper.importSerializedBook(task.catalog, task.info, null);
                    }
                }
            }
            task.onChildFinished();
        } else {
            // The failure data is passed on unchanged.
            task.reportFailure(data);
        }
    }
}
