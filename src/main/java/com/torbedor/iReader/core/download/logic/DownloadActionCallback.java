/*
 * Routes the outcome of a single-chapter asset request to BatchDownloaderManager. Cancel and
 * failure become notifications keyed by book, first chapter id and mode. Success runs under the
 * mTaskMap lock and finds the task by getTaskPath, creating it from mFeeInfoMap if it is not yet
 * queued. It then fills in the media URL and token, saves the task, and either starts it or
 * schedules the next one.
 */
package com.torbedor.iReader.core.download.logic;

import android.util.Pair;

import app.drasalia.AudioAsset;
import app.drasalia.callback.ActionCallback;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.down.DownloadStatus;

/**
 * 将资产请求的结果转发给批量下载管理器。
 */
class DownloadActionCallback implements ActionCallback {
    final BatchDownloaderManager manager;

    DownloadActionCallback(BatchDownloaderManager batchDownloaderManager) {
        this.manager = batchDownloaderManager;
    }

    @Override
    public void onActionCancel(Object obj) {
        handleCancel((AudioAsset) obj);
    }

    @Override
    public void onActionFailed(Object obj) {
        handleFailure((AudioAsset) obj);
    }

    @Override
    public void onActionSuccess(Object obj) {
        handleSuccess((AudioAsset) obj);
    }

    public void handleCancel(AudioAsset audioAsset) {
        // Only the first chapter id is reported, and a null list maps to chapter 0.
        this.manager.notifyFeeCancelled(audioAsset.bookId, audioAsset.chapterIds != null ? ((Integer) audioAsset.chapterIds.get(0)).intValue() : 0, audioAsset.mode);
    }

    public void handleSuccess(AudioAsset audioAsset) {
        try {
            String taskPath = this.manager.getTaskPath(audioAsset.bookId, audioAsset.chapterIds != null ? ((Integer) audioAsset.chapterIds.get(0)).intValue() : 0, audioAsset.mode);
            synchronized (this.manager.mTaskMap) {
                DownloadTask downloadTask = (DownloadTask) this.manager.mTaskMap.get(taskPath);
                // With no queued task and no chapter ids there is nothing to update, so the asset
                // is ignored.
                if (downloadTask != null || audioAsset.chapterIds != null) {
                    if (downloadTask == null && this.manager.mFeeInfoMap.get(taskPath) != null) {
                        // The Pair in mFeeInfoMap supplies the book name (first) and chapter name
                        // (second) in the order the DownloadTask constructor takes them. The new
                        // task is registered through addOrUpdateTask(task, false).
                        downloadTask = new DownloadTask(audioAsset.bookId, (String) ((Pair) this.manager.mFeeInfoMap.get(taskPath)).first,
                                ((Integer) audioAsset.chapterIds.get(0)).intValue(), (String) ((Pair) this.manager.mFeeInfoMap.get(taskPath)).second, audioAsset.mode);
                        downloadTask.mDownloadInfo.status = 3;
                        downloadTask.status = DownloadStatus.WAIT;
                        downloadTask.savePath = audioAsset.mediaUrl;
                        downloadTask.extraInfo = audioAsset.token;
                        this.manager.addOrUpdateTask(downloadTask, false);
                    }
                    // Status 3 and WAIT are set again on every path, so a task that was already
                    // queued is refreshed with the new URL and token.
                    if (downloadTask != null) {
                        downloadTask.mDownloadInfo.status = 3;
                        downloadTask.status = DownloadStatus.WAIT;
                        downloadTask.savePath = audioAsset.mediaUrl;
                        downloadTask.extraInfo = audioAsset.token;
                        this.manager.notifyWait(downloadTask);
                        DownloadTaskStore.getInstance().save(downloadTask);
                        // Only the manager's current task starts right away with mStartCallback;
                        // for any other task the manager moves on through scheduleNextTask.
                        if (downloadTask == this.manager.mCurrentTask) {
                            downloadTask.startDownload(this.manager.mStartCallback);
                        } else {
                            this.manager.scheduleNextTask();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOG.E("BatchDownloaderManager", "onActionSuccess " + e.getMessage());
        }
    }

    public void handleFailure(AudioAsset audioAsset) {
        this.manager.notifyError(audioAsset.bookId, audioAsset.chapterIds != null ? ((Integer) audioAsset.chapterIds.get(0)).intValue() : 0, audioAsset.mode, audioAsset.error);
    }
}
