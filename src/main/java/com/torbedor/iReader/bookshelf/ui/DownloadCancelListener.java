package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.APP;
import app.download.ChapterDownloadTask;

/**
 * 下载取消监听器
 */
class DownloadCancelListener implements APP.ProgressCancelListener {

    final FixBookDialogListener owner;
    final ChapterDownloadTask task;

    DownloadCancelListener(FixBookDialogListener owner, ChapterDownloadTask task) {
        this.owner = owner;
        this.task = task;
    }

    /**
     * Cancels the download; the callback argument is ignored.
     */
    @Override
    public void onCancel(Object arg0) {
        task.cancel();
    }
}
