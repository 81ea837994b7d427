/*
 * Handles a chapter's arrival on the application handler. It frees the finished task and starts
 * the next pending chapter, then opens the chapter by one of three routes.
 */
package app.download;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;

/**
 *
 * 章节下载 完成Runnable
 *
 */
class ChapDownloadFinishRunnable implements Runnable {

    final ChapDownload task;

    ChapDownloadFinishRunnable(ChapDownload task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (FILE.isExist(task.mDownloadInfo.filePath))
            ChapTaskManager.getInstance().removeTask(task.mDownloadInfo.filePath);
        ChapTaskManager.getInstance().startNextWaitingTask2();
        if (task.shouldOpen) {
            // Without a book path, message 111 carries the chapter path. An existing book gets the
            // chapter appended, and a missing book first fetches its header.
            if (task.bookPath == null || task.bookPath.length() <= 0) {
                if (FILE.isExist(task.mDownloadInfo.filePath))
                    APP.sendMessage(111, task.mDownloadInfo.filePath);
            } else {
                if (FILE.isExist(task.bookPath)) {
                    task.appendAndOpen();
                } else {
                    task.requestHeader();
                }
            }
        }
    }
}
