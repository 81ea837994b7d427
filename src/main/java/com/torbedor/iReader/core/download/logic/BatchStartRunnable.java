/*
 * Deferred call that hands the prepared list to DownloadHandler.downloadChapters with the
 * manager's mMultiFeeCallback, using the fixed arguments true, an empty string and 5.
 */
package com.torbedor.iReader.core.download.logic;

import java.util.ArrayList;

/**
 * 包装批量下载启动逻辑。
 */
class BatchStartRunnable implements Runnable {
    final DownloadHandler handler;
    final BatchDownloaderManager manager;
    final ArrayList list;

    BatchStartRunnable(BatchDownloaderManager batchDownloaderManager, DownloadHandler downloadHandler, ArrayList arrayList) {
        this.manager = batchDownloaderManager;
        this.handler = downloadHandler;
        this.list = arrayList;
    }

    @Override
    public void run() {
        this.handler.downloadChapters(true, this.list, "", 5, this.manager.mMultiFeeCallback);
    }
}
