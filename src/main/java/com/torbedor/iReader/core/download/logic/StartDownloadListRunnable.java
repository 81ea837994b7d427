/*
 * Deferred call: run passes the stored list unchanged to BatchDownloaderManager.startTasks.
 */
package com.torbedor.iReader.core.download.logic;

import java.util.List;

/**
 * 包装开始下载任务列表的逻辑。
 */
class StartDownloadListRunnable implements Runnable {
    final List list;
    final BatchDownloaderManager manager;

    StartDownloadListRunnable(BatchDownloaderManager batchDownloaderManager, List list) {
        this.manager = batchDownloaderManager;
        this.list = list;
    }

    @Override
    public void run() {
        this.manager.startTasks(this.list);
    }
}
