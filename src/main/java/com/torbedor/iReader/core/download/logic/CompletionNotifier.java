/*
 * Adapts BatchActionListener to the manager's download-state listeners. Both outcomes report the
 * wrapped task's book and chapter ids as completed to every listener in mDownloadListeners, so a
 * failed info rewrite is still reported as finished.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * 将资产回调事件映射为完成回调。
 */
class CompletionNotifier implements BatchDownloaderManager.BatchActionListener {
    final DownloadTask task;
    final BatchDownloaderManager manager;

    CompletionNotifier(BatchDownloaderManager batchDownloaderManager, DownloadTask downloadTask) {
        this.manager = batchDownloaderManager;
        this.task = downloadTask;
    }

    @Override
    public void onQueryAsset() {
        for (PluginRely.OnDownloadStateChangedListener onDownloadStateChangedListener : this.manager.mDownloadListeners) {
            onDownloadStateChangedListener.onCompleted(this.task.bookId, this.task.chapterId);
        }
    }

    @Override
    public void onAddBookshelf() {
        // Identical to onQueryAsset, so callers cannot tell the two outcomes apart from the
        // listener side.
        for (PluginRely.OnDownloadStateChangedListener onDownloadStateChangedListener : this.manager.mDownloadListeners) {
            onDownloadStateChangedListener.onCompleted(this.task.bookId, this.task.chapterId);
        }
    }
}
