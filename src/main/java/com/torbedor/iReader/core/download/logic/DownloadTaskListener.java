/*
 * Receives lifecycle callbacks from DownloadTask; errors arrive as ids and type rather than as the
 * task.
 */
package com.torbedor.iReader.core.download.logic;

public interface DownloadTaskListener {
    void onTaskStart(DownloadTask task);
    void onTaskProgress(DownloadTask task);
    void onTaskFinish(DownloadTask task);
    void onTaskError(int bookId, int chapterId, int type, Exception e);
}
